/*
 * Sends the launch to login when the saved access token is blank, or to the dashboard otherwise,
 * and then closes itself.
 */
package com.wellalix.sevent

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.login.LoginActivity
import com.wellalix.sevent.utils.CommonUtils

/**
 * Entry screen: a saved access token means the user is logged in.
 */
class Splash : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = if (CommonUtils.getPrefValue(this, "access_token").isBlank())
            LoginActivity::class.java
        else
            Dashboard::class.java
        startActivity(Intent(this, next))
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }
}
