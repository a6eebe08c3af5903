package com.wellalix.sevent

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.wellalix.sevent.network.repositories.RequestRepo
import com.wellalix.sevent.sign_up.models.SignUpModel
import com.wellalix.sevent.utils.CommonUtils
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers shared by the tests: the app's answers arrive on the main looper. */
object TestSupport {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper until the condition holds or the time is up. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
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

    fun startBackend() = BackendServer.start()

    /** All texts shown under the view, in layout order. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOf(view.text.toString())
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Waits for a shown text that contains the given part. */
    fun waitForText(activity: Activity, part: String) {
        waitUntil { texts(activity).any { it.contains(part) } }
    }

    fun <T : Activity> nextStarted(activity: Activity, type: Class<T>): android.content.Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertNotNull("no activity started", intent)
        org.junit.Assert.assertEquals(type.name, intent.component!!.className)
        return intent
    }
}
