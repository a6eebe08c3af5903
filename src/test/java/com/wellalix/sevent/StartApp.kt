/*
 * Runs the app as a step-by-step console session. screens acts as a back stack of Robolectric
 * controllers: launch pauses and stops the current top, then sets up the new activity. After each
 * step, settle advances the main looper, starts any activity the app asked for, tears down the
 * ones that are finishing and resumes the new top. roots() collects the places to look in, in this
 * order: popup windows (window types 1000 to 1999, the sub-window range), then shown dialogs, then
 * the activity's decor view. view() searches these for a view by its id name or its exact text,
 * and show() prints them with lines().
 */
package com.wellalix.sevent

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.time.Duration
import java.util.Locale

/**
 * The README's start command (left out of the test run): runs the backend stand-in, starts the app
 * at Splash in Robolectric as Android would, then carries out the steps of -Dsteps, separated by
 * ";", and prints the screen that is up after each: its activity, open dialogs and shown views.
 *   type <view id> <text>     click <view id or shown text>     date <yyyy-MM-dd>     time <HH:mm>     back
 * and what the user does on the device outside the app:
 *   allow (the permissions the app asks for)     place <latitude> <longitude> <area>     picture <file name>
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AreaGeocoder::class])
class StartApp {

    /**
     * Newest last. top throws on an empty list, which is why start() returns before show() once
     * every screen has closed.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()
    private val top get() = screens.last().get()

    @Test
    fun start() {
        println("Backend stand-in at " + BackendServer.start())
        launch(Intent(RuntimeEnvironment.getApplication(), Splash::class.java))
        settle()
        show()
        // Without the steps property there are no steps. Leading spaces are trimmed and blank
        // entries dropped, so "click btnLogin; back" gives two steps.
        for (step in (System.getProperty("steps") ?: "").split(";").map { it.trimStart() }.filter { it.isNotBlank() }) {
            println("\n> $step")
            // A step with no space, such as back, gets an empty argument.
            perform(step.substringBefore(" "), step.substringAfter(" ", ""))
            settle()
            if (screens.isEmpty()) return println("The app has closed.")
            show()
        }
    }

    private fun launch(intent: Intent) {
        // The previous top goes through pause and stop before the new activity is set up. The very
        // first launch has no previous top.
        screens.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        screens.add(Robolectric.buildActivity(type, intent).setup())
    }

    // Lets the app's requests answer, opens what it starts and closes what it finishes.
    private fun settle() {
        // 40 rounds of 25 ms looper time, each with 25 ms of real sleep so the backend's threads
        // can answer, add up to about one second of each.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            Thread.sleep(25)
            // Each round takes at most one started activity. Intents without a component, such as
            // a settings action, are never launched.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component != null }?.let { launch(it) }
            val finished = screens.filter { it.get().isFinishing }
            finished.forEach { it.pause().stop().destroy() }
            // removeAll returns true only when something finished, and the new top is then started
            // and resumed. If nothing is left, start() reports the app as closed.
            if (screens.removeAll(finished) && screens.isNotEmpty()) screens.last().start().resume()
        }
    }

    // Popup menus, then dialogs, newest first, then the screen.
    private fun roots(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(top.windowManager).views
            .filter { it.isShown && (it.layoutParams as? WindowManager.LayoutParams)?.type in 1000..1999 }.reversed() +
                ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.reversed() +
                top.window.decorView

    /**
     * Depth-first in child order, skipping hidden subtrees, and returns the first match.
     */
    private fun find(root: View, test: (View) -> Boolean): View? {
        if (!root.isShown) return null
        if (test(root)) return root
        if (root is ViewGroup) (0 until root.childCount).forEach { find(root.getChildAt(it), test)?.let { v -> return v } }
        return null
    }

    /**
     * Generated ids have no resource entry, so the lookup failure becomes null.
     */
    private fun idName(view: View) =
        if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    /**
     * Roots are tried in order. Within one root an id-name match wins over a text match, but a
     * text match in a popup wins over an id in the screen below.
     */
    private fun view(target: String): View = roots().firstNotNullOfOrNull { root ->
        find(root) { idName(it) == target } ?: find(root) { it is TextView && it.text.toString() == target }
    } ?: throw IllegalArgumentException("no shown view \"$target\"")

    private fun perform(action: String, argument: String) {
        when (action) {
            "type" -> (view(argument.substringBefore(" ")) as TextView).text = argument.substringAfter(" ", "")
            "click" -> {
                var view: View = view(argument)
                // Climbs from the view to its first clickable ancestor. It stops below an
                // AdapterView so that a list row gets an item click with its position instead of a
                // plain click.
                while (!view.isClickable && view.parent is View && view.parent !is AdapterView<*>) view = view.parent as View
                val list = view.parent as? AdapterView<*>
                if (list != null) list.performItemClick(view, list.getPositionForView(view), 0) else view.performClick()
            }
            "date" -> {
                // The argument is yyyy-MM-dd, and the month is lowered by one because DatePicker
                // counts months from 0.
                val (year, month, day) = argument.split("-").map { it.toInt() }
                (roots().firstNotNullOf { find(it) { v -> v is DatePicker } } as DatePicker).updateDate(year, month - 1, day)
            }
            "time" -> {
                // The hour is set on TimePicker's 24-hour scale.
                val picker = roots().firstNotNullOf { find(it) { v -> v is TimePicker } } as TimePicker
                picker.hour = argument.substringBefore(":").toInt()
                picker.minute = argument.substringAfter(":").toInt()
            }
            "back" -> top.onBackPressed()
            "allow" -> {
                val app = RuntimeEnvironment.getApplication()
                // Grants every permission the manifest requests at once.
                shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
            }
            "place" -> {
                // limit = 3 keeps spaces in the area, so "47.3 8.5 North Side" gives the area
                // North Side.
                val (latitude, longitude, area) = argument.split(" ", limit = 3)
                TestSupport.place(latitude.toDouble(), longitude.toDouble(), gpsOn = true)
                // The AreaGeocoder shadow installed by @Config answers every later lookup with
                // this area.
                AreaGeocoder.area = area
            }
            "picture" -> {
                val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
                // Writes a 64 by 64 single-colour PNG under the given name in the public pictures
                // folder.
                val image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0, 121, 107)) }
                File(pictures, argument).outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            else -> println("unknown step: $action")
        }
    }

    private fun show() {
        println("== Screen: " + top.javaClass.simpleName)
        for (root in roots()) {
            val lines = lines(root)
            // Any root other than the activity's own decor view is a popup or dialog, and it is
            // marked only when it has something to print.
            if (root !== top.window.decorView && lines.isNotEmpty()) println("-- dialog or menu --")
            lines.forEach { println("  $it") }
        }
    }

    // A map fragment's markers and camera, when the view is the map.
    private fun mapLine(view: View): String? {
        // Returns null unless the view belongs to a SupportMapFragment of a FragmentActivity, so
        // other FrameLayouts print no line of their own.
        val fragment = (top as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.firstOrNull { it is SupportMapFragment && it.view === view } as SupportMapFragment? ?: return null
        var map: GoogleMap? = null
        // The callback is delivered on the main looper, so the looper is idled before map is read.
        // map!! throws if the callback never ran.
        fragment.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        // Locale.ROOT keeps the decimal point fixed at four places whatever the default locale.
        fun point(at: LatLng) = "(%.4f, %.4f)".format(Locale.ROOT, at.latitude, at.longitude)
        val camera = map!!.camera
        // With no camera it prints none, with bounds it prints the two corners, and otherwise it
        // prints the target and zoom.
        val shown = when {
            camera == null -> "none"
            camera.bounds != null -> "bounds ${point(camera.bounds.southwest)} to ${point(camera.bounds.northeast)}"
            else -> "centre ${point(camera.target)} zoom ${camera.zoom}"
        }
        return "markers ${map!!.markers.joinToString(" ") { point(it.position) }}, camera $shown"
    }

    private fun lines(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val id = idName(view)?.let { "[$it] " } ?: ""
        // EditText and CheckBox come before TextView because they are TextView subclasses, and the
        // TextView branch would otherwise catch them.
        val line = when (view) {
            is WebView -> "$id<page ${view.url}>"
            is FrameLayout -> mapLine(view)?.let { "$id<map $it>" }
            is EditText -> "$id\"${view.text}\"" + (view.hint?.let { " ($it)" } ?: "")
            is CheckBox -> "$id[${if (view.isChecked) "x" else " "}] ${view.text}"
            is TextView -> if (view.text.isNotBlank()) "$id${view.text}" else null
            is ImageView -> if (id.isNotEmpty() && view.isClickable) "$id<${view.contentDescription ?: "image"}>" else null
            else -> null
        }
        // Children are listed even when the view itself prints nothing, so each screen's texts
        // come out depth-first.
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { lines(view.getChildAt(it)) } else emptyList()
        return listOfNotNull(line) + children
    }
}
