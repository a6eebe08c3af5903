/*
 * Robolectric tests of the first screen's choice. With no saved access token, Splash starts
 * LoginActivity and is finishing. With a saved token, it starts Dashboard. nextStarted checks the
 * class of the intent that Splash started.
 */
package com.wellalix.sevent

import com.wellalix.sevent.TestSupport.context
import com.wellalix.sevent.TestSupport.nextStarted
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.login.LoginActivity
import com.wellalix.sevent.utils.CommonUtils
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun withoutTokenSplashOpensLogin() {
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        nextStarted(splash, LoginActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withSavedTokenSplashOpensDashboard() {
        // Any non-empty token value is enough here, since no request is made with it.
        CommonUtils.savePrefs(context, "access_token", "Bearer saved")
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        nextStarted(splash, Dashboard::class.java)
    }
}
