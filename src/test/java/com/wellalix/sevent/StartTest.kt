package com.wellalix.sevent

import android.content.ComponentName
import com.wellalix.sevent.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun withoutTokenSplashOpensLogin() {
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ComponentName(splash, LoginActivity::class.java), next.component)
    }
}
