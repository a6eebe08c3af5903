/*
 * Robolectric tests for sign-up, login, password recovery, the terms link, logout and session
 * expiry, run against a backend started before each test. They drive the real activities by
 * filling fields and clicking, then wait on saved preferences, shown messages or the next started
 * activity through TestSupport helpers. Several tests first call signIn to create an account and
 * then delete the saved preferences, so the app starts logged out while the account exists on the
 * backend.
 */
package com.wellalix.sevent

import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.webkit.WebView
import com.google.android.material.textfield.TextInputEditText
import com.wellalix.sevent.TestSupport.context
import com.wellalix.sevent.TestSupport.nextStarted
import com.wellalix.sevent.TestSupport.signIn
import com.wellalix.sevent.TestSupport.waitForMessage
import com.wellalix.sevent.TestSupport.waitUntil
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.login.LoginActivity
import com.wellalix.sevent.sign_up.SignUpActivity
import com.wellalix.sevent.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun backend() {
        // Two sign-up tests each register the same address and expect it to be free, so each test
        // relies on its own fresh backend.
        TestSupport.startBackend()
    }

    /**
     * The checkbox is set on every call, so passing false also unticks a box ticked earlier.
     */
    private fun fillSignUp(activity: SignUpActivity, name: String, email: String, password: String, confirm: String, agree: Boolean) {
        activity.findViewById<TextInputEditText>(R.id.etName).setText(name)
        activity.findViewById<TextInputEditText>(R.id.etEmail).setText(email)
        activity.findViewById<TextInputEditText>(R.id.etPassword).setText(password)
        activity.findViewById<TextInputEditText>(R.id.etConfirmPassword).setText(confirm)
        activity.findViewById<CheckBox>(R.id.chkAgree).isChecked = agree
        activity.findViewById<Button>(R.id.btnSignUp).performClick()
    }

    @Test
    fun signUpCreatesTheAccountAndOpensDashboard() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        fillSignUp(activity, "Lea Keller", "lea@example.com", "secret1", "secret1", true)
        // Sign-up answers asynchronously, so the test polls until a token is saved, and the token
        // is stored with its Bearer prefix.
        waitUntil { CommonUtils.getPrefValue(context, "access_token").isNotEmpty() }
        assertTrue(CommonUtils.getPrefValue(context, "access_token").startsWith("Bearer "))
        assertEquals("lea@example.com", CommonUtils.getPrefValue(context, "email"))
        nextStarted(activity, Dashboard::class.java)
    }

    @Test
    fun signUpChecksTheFormBeforeSending() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // Each row is name, email, password, confirmation and the expected message, and each row
        // breaks one rule.
        val cases = listOf(
            listOf("", "lea@example.com", "secret1", "secret1", "Please enter name"),
            listOf("Lea", "lea@", "secret1", "secret1", "Please valid email"),
            listOf("Lea", "lea@example.com", "", "", "Please enter password"),
            listOf("Lea", "lea@example.com", "secret1", "secret2", "Please confirm password"),
            listOf("Lea", "lea@example.com", "secret1", "secret1", "Please accept terms & conditions")
        )
        for (case in cases) {
            // agree is false for every row, so the last, otherwise valid case fails only on the
            // terms box.
            fillSignUp(activity, case[0], case[1], case[2], case[3], false)
            waitForMessage(activity, case[4])
        }
        // Nothing reached the server: the address is still free.
        fillSignUp(activity, "Lea", "lea@example.com", "secret1", "secret1", true)
        waitUntil { CommonUtils.getPrefValue(context, "access_token").isNotEmpty() }
    }

    @Test
    fun signUpShowsTheServersFieldErrorsAndAnotherTryWorks() {
        // Registers the address first so that the sign-up below finds it taken, and delPrefValue
        // logs the app out again.
        signIn(email = "lea@example.com")
        CommonUtils.delPrefValue(context)
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        fillSignUp(activity, "Lea", "lea@example.com", "secret1", "secret1", true)
        waitForMessage(activity, "The email has already been taken.")
        // A refused sign-up opens no screen.
        assertNull(shadowOf(activity).nextStartedActivity)
        // A name of spaces passes the form's check; the server's answer for it shows and the loader goes.
        fillSignUp(activity, "   ", "lea2@example.com", "secret1", "secret1", true)
        waitForMessage(activity, "The name field is required.")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        fillSignUp(activity, "Lea", "lea2@example.com", "secret1", "secret1", true)
        waitUntil { CommonUtils.getPrefValue(context, "email") == "lea2@example.com" }
        nextStarted(activity, Dashboard::class.java)
    }

    @Test
    fun termsLinkOpensTheTermsPage() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.termsConditions).performClick()
        // The intent that started the terms screen is reused to build it, so it gets the same
        // extras.
        val intent = nextStarted(activity, TermsConditions::class.java)
        val terms = Robolectric.buildActivity(TermsConditions::class.java, intent).setup().get()
        assertEquals(
            "https://www.terms-page.example/terms-and-conditions",
            shadowOf(terms.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        )
    }

    private fun login(email: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<TextInputEditText>(R.id.etEmail).setText(email)
        activity.findViewById<TextInputEditText>(R.id.etPassword).setText(password)
        activity.findViewById<Button>(R.id.btnLogin).performClick()
        return activity
    }

    @Test
    fun loginSavesTheSessionAndOpensDashboard() {
        val user = signIn(email = "mia@example.com", password = "secret1")
        CommonUtils.delPrefValue(context)
        val activity = login("mia@example.com", "secret1")
        waitUntil { CommonUtils.getPrefValue(context, "access_token").isNotEmpty() }
        // The pattern requires at least one character after the Bearer prefix.
        assertTrue(CommonUtils.getPrefValue(context, "access_token").matches(Regex("Bearer .+")))
        // The saved id must equal the user id the backend returned for this account.
        assertEquals(user.user.id, CommonUtils.getPrefValue(context, "id"))
        nextStarted(activity, Dashboard::class.java)
    }

    @Test
    fun loginErrorsShowAndKeepTheUserThere() {
        signIn(email = "mia@example.com", password = "secret1")
        CommonUtils.delPrefValue(context)
        // Each failure gets its own login screen, so each message is looked for on the screen that
        // caused it.
        val wrong = login("mia@example.com", "wrong-password")
        waitForMessage(wrong, "Invalid email or password")
        val empty = login("", "secret1")
        waitForMessage(empty, "The email field is required.")
        assertEquals("", CommonUtils.getPrefValue(context, "access_token"))
        assertNull(shadowOf(wrong).nextStartedActivity)
        assertFalse(wrong.isFinishing)
    }

    @Test
    fun failedAnswersWithoutFieldErrorsShowAMessage() {
        // The sign-up screen is built once and reused, and each canned answer below is expected by
        // the login and the sign-up that follow it.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // An error page that is not JSON.
        TestSupport.answerWith(500, "text/html", "<html><body>Server Error</body></html>")
        // An error body that is not JSON falls back to the generic message.
        waitForMessage(login("mia@example.com", "secret1"), "Something went wrong please try again!")
        fillSignUp(signUp, "Lea", "lea@example.com", "secret1", "secret1", true)
        waitForMessage(signUp, "Something went wrong please try again!")
        // A refusal with only its own message.
        TestSupport.answerWith(429, "application/json", """{"message":"Too Many Attempts."}""")
        // A JSON error that holds only a message shows that message.
        waitForMessage(login("mia@example.com", "secret1"), "Too Many Attempts.")
        fillSignUp(signUp, "Lea", "lea@example.com", "secret1", "secret1", true)
        waitForMessage(signUp, "Too Many Attempts.")
        // A sign-up refused in a 2xx answer.
        TestSupport.answerWith(200, "application/json", """{"success":0,"message":"Sign-up is closed."}""")
        fillSignUp(signUp, "Lea", "lea@example.com", "secret1", "secret1", true)
        waitForMessage(signUp, "Sign-up is closed.")
        assertNull(shadowOf(signUp).nextStartedActivity)
    }

    /**
     * Opens the recovery sheet, taken as the latest dialog, and returns the address filled in
     * there; the test below shows it is the login field's address.
     */
    private fun recover(activity: LoginActivity): String {
        activity.findViewById<Button>(R.id.btnForgotPassword).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val email = sheet.findViewById<TextInputEditText>(R.id.etEmailRecover).text.toString()
        sheet.findViewById<Button>(R.id.btnRecover).performClick()
        return email
    }

    @Test
    fun forgotPasswordAnswersEachRequestAndLoginStillWorks() {
        signIn(email = "mia@example.com", password = "secret1")
        CommonUtils.delPrefValue(context)
        // A login with an unknown address fails first, then recovery is tried from the same
        // screen.
        val activity = login("nobody@example.com", "secret1")
        waitForMessage(activity, "Invalid email or password")
        assertEquals("nobody@example.com", recover(activity))
        waitForMessage(activity, "We can't find a user with that email address.")

        // The next sheet picks up the changed login address, so this request is for the existing
        // account.
        activity.findViewById<TextInputEditText>(R.id.etEmail).setText("mia@example.com")
        recover(activity)
        waitForMessage(activity, "We have emailed your password reset link!")
        // The earlier failed login and the reset request do not block a login with the still valid
        // password from the same screen.
        activity.findViewById<Button>(R.id.btnLogin).performClick()
        waitUntil { CommonUtils.getPrefValue(context, "access_token").isNotEmpty() }
        nextStarted(activity, Dashboard::class.java)
    }

    @Test
    fun logoutClearsTheSessionAndReturnsToLogin() {
        signIn()
        val dashboard = Robolectric.buildActivity(Dashboard::class.java).setup().get()
        // Setting the selected item fires the navigation listener, so the profile fragment is
        // shown.
        dashboard.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigation)
            .selectedItemId = R.id.navProfile
        // The fragment's view is not there at once, so the test polls for the logout button.
        waitUntil { dashboard.findViewById<android.view.View>(R.id.btnLogout) != null }
        dashboard.findViewById<android.view.View>(R.id.btnLogout).performClick()
        // The token is already cleared when the click returns.
        assertEquals("", CommonUtils.getPrefValue(context, "access_token"))
        val intent = nextStarted(dashboard, Splash::class.java)
        // Running the started splash checks that the empty token leads to login.
        val splash = Robolectric.buildActivity(Splash::class.java, intent).setup().get()
        nextStarted(splash, LoginActivity::class.java)
    }

    @Test
    fun anUnauthenticatedAnswerEndsTheSession() {
        // The backend does not accept this token, and the dashboard's first request is expected to
        // end the session and start the splash.
        CommonUtils.savePrefs(context, "access_token", "Bearer expired")
        val dashboard = Robolectric.buildActivity(Dashboard::class.java).setup().get()
        waitUntil { shadowOf(dashboard).nextStartedActivity?.component?.className == Splash::class.java.name }
        assertEquals("", CommonUtils.getPrefValue(context, "access_token"))
    }
}
