/*
 * Robolectric tests that drive the dashboard's profile tab against the test backend. Before each
 * test, backend() starts a fresh server and empties Material's snackbar queue. Each test calls
 * profile() first, which signs in when no token is saved, switches to the profile tab and waits
 * for the form to fill. The tests then act through the helpers that fill fields, pick a photo or
 * open the password sheet. They check results in three places: saved preferences, snackbar texts
 * and the activities the screen starts.
 */
package com.wellalix.sevent

import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import com.google.android.material.textfield.TextInputEditText
import com.wellalix.sevent.TestSupport.context
import com.wellalix.sevent.TestSupport.nextStarted
import com.wellalix.sevent.TestSupport.openDashboard
import com.wellalix.sevent.TestSupport.pick
import com.wellalix.sevent.TestSupport.showTab
import com.wellalix.sevent.TestSupport.signIn
import com.wellalix.sevent.TestSupport.waitForMessage
import com.wellalix.sevent.TestSupport.waitUntil
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.dashboard.profile.UserHistory
import com.wellalix.sevent.login.models.LoginModel
import com.wellalix.sevent.network.repositories.RequestRepo
import com.wellalix.sevent.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * JUnit runs this before every test, so saved answers and queued snackbars from one test do
     * not reach the next.
     */
    @Before
    fun backend() {
        TestSupport.startBackend()
    }

    /**
     * The email field is the test's sign that the profile has loaded, so callers must not read or
     * edit fields before this returns.
     */
    private fun profile(): Dashboard {
        val dashboard = openDashboard()
        showTab(dashboard, R.id.navProfile)
        waitUntil { field(dashboard, R.id.etEmail).text.toString().isNotEmpty() }
        return dashboard
    }

    private fun field(dashboard: Dashboard, id: Int) = dashboard.findViewById<TextInputEditText>(id)

    /**
     * Tests check what a save stored by reading the app's saved preferences back through
     * CommonUtils.
     */
    private fun pref(key: String) = CommonUtils.getPrefValue(context, key)

    /** Puts a picture on the device, picks it as the profile photo and saves. */
    private fun savePicture(dashboard: Dashboard) {
        // mkdirs() makes sure the public pictures folder exists before the resource is copied into
        // it as me.png.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        context.resources.openRawResource(R.drawable.zh).use { input -> File(pictures, "me.png").outputStream().use { input.copyTo(it) } }
        // Clicking the photo opens a chooser, and the test clicks the first item of the newest
        // alert dialog in it.
        dashboard.findViewById<View>(R.id.profilePic).performClick()
        Shadow.extract<ShadowAlertDialog>(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // Save is pressed after the photo is chosen, so the photo is sent with the other changed
        // fields.
        dashboard.findViewById<Button>(R.id.btnSave).performClick()
    }

    @Test
    fun profileLoadsTheUserAndSavesTheChanges() {
        val dashboard = profile()
        assertEquals("Mia Muster", field(dashboard, R.id.etName).text.toString())
        assertEquals("mia@example.com", field(dashboard, R.id.etEmail).text.toString())
        // The save button starts hidden, and the test checks at the end that it is hidden again
        // after a successful save.
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.btnSave).visibility)

        field(dashboard, R.id.etName).setText("Mia Meier")
        field(dashboard, R.id.etPhone).setText("0791234567")
        field(dashboard, R.id.etDOB).performClick()
        // pick() is given a null hour, so it only sets the date and confirms.
        pick(LocalDate.of(1990, 5, 10), null)
        assertEquals("1990-05-10", field(dashboard, R.id.etDOB).text.toString())

        savePicture(dashboard)
        // The save answer arrives on the main looper, so the test polls until the new name is
        // stored before it reads the other preferences once.
        waitUntil { pref("name") == "Mia Meier" }
        assertEquals("0791234567", pref("phoneno"))
        assertEquals("1990-05-10", pref("dob"))
        // The stored picture is a path of the form users/<number>/<number>.jpg, not the local file
        // name.
        assertTrue(pref("profile_pic").matches(Regex("users/\\d+/\\d+\\.jpg")))
        assertEquals("Mia Meier", field(dashboard, R.id.etName).text.toString())
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.btnSave).visibility)
    }

    @Test
    fun aPictureThatCannotBeStoredSmallerIsSentAsItIs() {
        // A file stands where the folder for the smaller copy would go.
        File(Environment.getExternalStorageDirectory(), "SevenT").apply { deleteRecursively() }.writeText("")
        // The profile is opened only after the blocking file is in place.
        val dashboard = profile()
        savePicture(dashboard)
        waitUntil { pref("profile_pic").isNotEmpty() }
        // The stored path is expected to end with the original file name.
        assertTrue(pref("profile_pic").endsWith("/me.png"))
    }

    @Test
    fun profileRulesShowTheirMessages() {
        // This signs up an account with this address so the address counts as taken when the test
        // reuses it at the end.
        signIn(email = "taken@example.com")
        CommonUtils.delPrefValue(context)
        val dashboard = profile()
        val save = dashboard.findViewById<Button>(R.id.btnSave)
        field(dashboard, R.id.etName).setText("")
        save.performClick()
        waitForMessage(dashboard, "Please enter name")

        field(dashboard, R.id.etName).setText("Mia")
        field(dashboard, R.id.etEmail).setText("mia@")
        save.performClick()
        waitForMessage(dashboard, "Please valid email")

        // The age rule runs when the date is picked, not on save.
        field(dashboard, R.id.etDOB).performClick()
        // Today minus 18 years plus one day is the latest birthday that is still under 18, so the
        // dialog rejects it and the field stays empty.
        pick(LocalDate.now().minusYears(18).plusDays(1), null)
        waitForMessage(dashboard, "You are not 18 years old")
        assertEquals("", field(dashboard, R.id.etDOB).text.toString())

        field(dashboard, R.id.etEmail).setText("taken@example.com")
        save.performClick()
        waitForMessage(dashboard, "The email has already been taken.")
    }

    /**
     * Each call opens a new sheet, and getLatestDialog() returns the one just opened, so calls can
     * repeat within one test.
     */
    private fun changePassword(dashboard: Dashboard, old: String, new: String, confirm: String) {
        dashboard.findViewById<View>(R.id.btnChangePassword).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<TextInputEditText>(R.id.etOldPassword).setText(old)
        sheet.findViewById<TextInputEditText>(R.id.etNewPassword).setText(new)
        sheet.findViewById<TextInputEditText>(R.id.etConfirmPassword).setText(confirm)
        sheet.findViewById<Button>(R.id.btnChange).performClick()
    }

    @Test
    fun changePasswordShowsTheServersAnswer() {
        val dashboard = profile()
        changePassword(dashboard, "wrong1", "newpass1", "newpass1")
        waitForMessage(dashboard, "The old password is incorrect.")
        // secret1 is signIn's default password, so this call gets past the old-password check and
        // fails only on the mismatched confirmation.
        changePassword(dashboard, "secret1", "newpass1", "newpass2")
        waitForMessage(dashboard, "The password confirmation does not match.")
        changePassword(dashboard, "secret1", "newpass1", "newpass1")
        waitForMessage(dashboard, "Password changed successfully")

        var login: LoginModel? = null
        // A fresh login with the new password shows the change reached the backend, because the
        // server answers success as 1.
        RequestRepo().getInstance()!!.login("mia@example.com", "newpass1") { result, _ -> login = result as LoginModel? }
        waitUntil { login != null }
        assertEquals(1, login!!.success)
    }

    @Test
    fun profileMenuOpensTheInfoPages() {
        val dashboard = profile()
        val pages = listOf(
            PrivacyPolicyActivity::class.java to "https://www.terms-page.example/privacy-policy",
            AboutUsActivity::class.java to "https://www.terms-page.example/about-us",
            ContactUsActivity::class.java to "https://www.terms-page.example/contact-us"
        )
        // The menu is reopened on each pass, and position must match the order of the pairs in
        // pages.
        pages.forEachIndexed { position, (page, url) ->
            dashboard.findViewById<View>(R.id.imgOptions).performClick()
            // The popup menu is a separate window on the activity's window manager, so the last
            // window holding a ListView is the menu just opened.
            val windows = Shadow.extract<ShadowWindowManagerImpl>(dashboard.windowManager).views
            val menu = windows.mapNotNull { TestSupport.find(it, ListView::class.java) }.last()
            menu.performItemClick(menu.getChildAt(position), position, 0)
            val intent = nextStarted(dashboard, page)
            // The page is built from the started intent itself, so it sees whatever extras the
            // dashboard put in.
            val screen = Robolectric.buildActivity(page, intent).setup().get()
            assertEquals(url, org.robolectric.Shadows.shadowOf(screen.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        }
    }

    @Test
    fun historyOpensFromTheProfile() {
        val dashboard = profile()
        dashboard.findViewById<View>(R.id.layoutHistory).performClick()
        // The only check is that the history row starts UserHistory.
        nextStarted(dashboard, UserHistory::class.java)
    }
}
