package com.wellalix.sevent

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sun.net.httpserver.HttpServer
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.network.repositories.RequestRepo
import com.wellalix.sevent.sign_up.models.SignUpModel
import com.wellalix.sevent.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import java.time.LocalDate
import java.util.Locale

/**
 * Answers every location with an address in the given area, after the given delay, and after
 * failing the given number of lookups as a geocoder without service.
 */
@Implements(Geocoder::class)
class AreaGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        lookups++
        Thread.sleep(delayMs)
        if (failures > 0) {
            failures--
            throw IOException("no geocoder service")
        }
        return listOf(Address(Locale.getDefault()).also { it.adminArea = area })
    }

    companion object {
        var area = ""
        var failures = 0
        var lookups = 0
        var delayMs = 0L
    }
}

/** Helpers shared by the tests: the app's answers arrive on the main looper. */
object TestSupport {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, its clock going on in small steps, until the condition holds or the time is up. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
            Thread.sleep(10)
        }
    }

    /** Signs a new user up on the stand-in through the app's repository and saves the session. */
    fun signIn(name: String = "Mia Muster", email: String = "mia@example.com", password: String = "secret1"): SignUpModel {
        var answer: SignUpModel? = null
        RequestRepo().getInstance()!!.signUp(name, email, password, password) { result, _ -> answer = result as SignUpModel? }
        waitUntil { answer != null }
        CommonUtils.savePrefs(context, "access_token", "Bearer " + answer!!.accessToken)
        CommonUtils.savePrefs(context, "id", answer!!.user.id)
        CommonUtils.savePrefs(context, "name", answer!!.user.name)
        CommonUtils.savePrefs(context, "email", answer!!.user.email)
        return answer!!
    }

    /**
     * Starts a fresh backend stand-in. Material's snackbar queue is static and outlives a test's
     * screens, so a snackbar left by an earlier test would hold back the next one: it is emptied.
     */
    fun startBackend() {
        BackendServer.start()
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Points the app at a server that gives every request this answer. */
    fun answerWith(status: Int, contentType: String, body: String) {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", contentType)
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
        System.setProperty("sevent.api.url", "http://127.0.0.1:${http.address.port}/")
    }

    /** Runs the action with the app pointed at a port where no server listens, as when the device is offline. */
    fun offline(action: () -> Unit) {
        val backend = System.getProperty("sevent.api.url")
        System.setProperty("sevent.api.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        try {
            action()
        } finally {
            System.setProperty("sevent.api.url", backend)
        }
    }

    /** Grants the location permissions and gives the device a last known place. */
    fun locate(latitude: Double, longitude: Double, gpsOn: Boolean) {
        shadowOf(context as Application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        place(latitude, longitude, gpsOn)
    }

    /** Gives the device a last known place, GPS on or off. */
    fun place(latitude: Double, longitude: Double, gpsOn: Boolean) {
        val manager = context.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
        })
    }

    /** Answers the GPS prompt with Yes and comes back from the location settings, GPS now on, with no result. */
    fun turnGpsOnInSettings(activity: Activity) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
    }

    /** A signed-in user's dashboard (a new user unless one is signed in), with the first events loaded. */
    fun openDashboard(): Dashboard {
        if (CommonUtils.getPrefValue(context, "access_token").isEmpty()) signIn()
        val dashboard = Robolectric.buildActivity(Dashboard::class.java).setup().get()
        waitUntil { (dashboard.findViewById<RecyclerView>(R.id.rvEvents)?.adapter?.itemCount ?: 0) > 0 }
        settle()
        return dashboard
    }

    fun showTab(dashboard: Dashboard, itemId: Int) {
        dashboard.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = itemId
        waitUntil { dashboard.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        settle()
    }

    /** Lays the whole list out, every row in view. */
    fun layOut(list: RecyclerView) {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST)
        )
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
    }

    fun row(list: RecyclerView, position: Int): View {
        layOut(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** With the last row in view, a fling makes the list's scroll listeners run. */
    fun flingAtEnd(list: RecyclerView) {
        layOut(list)
        list.smoothScrollBy(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** All texts shown under the view, in layout order. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOf(view.text.toString())
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /**
     * Waits until the newest message (snackbar) on the screen contains the given part, then lets it
     * time out: Material keeps a snackbar queued behind another only weakly, so it may be lost.
     */
    fun waitForMessage(activity: Activity, part: String) {
        waitUntil { messages(activity.window.decorView).lastOrNull()?.contains(part) == true }
        settle()
    }

    /** Waits until the condition holds and gives every message (snackbar) shown meanwhile. */
    fun messagesUntil(activity: Activity, condition: () -> Boolean): Set<String> {
        val seen = HashSet<String>()
        waitUntil { seen += messages(activity.window.decorView); condition() }
        return seen
    }

    /** Lets the screen's requests answer and its messages time out. */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    private fun messages(view: View): List<String> = when {
        view.id == com.google.android.material.R.id.snackbar_text -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { messages(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first shown view of the type under the root. */
    fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) (0 until root.childCount).forEach { find(root.getChildAt(it), type)?.let { v -> return v } }
        return null
    }

    /** Sets the open date picker dialog to the day and time given, and confirms. */
    fun pick(day: LocalDate?, hour: Int?, minute: Int = 0) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        day?.let { find(dialog.window!!.decorView, DatePicker::class.java)!!.updateDate(it.year, it.monthValue - 1, it.dayOfMonth) }
        hour?.let {
            val picker = find(dialog.window!!.decorView, TimePicker::class.java)!!
            picker.hour = it
            picker.minute = minute
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> nextStarted(activity: Activity, type: Class<T>): android.content.Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertNotNull("no activity started", intent)
        assertEquals(type.name, intent.component!!.className)
        return intent
    }
}
