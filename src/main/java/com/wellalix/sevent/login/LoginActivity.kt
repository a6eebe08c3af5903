/*
 * Signs a user in, sends password-reset requests and opens sign-up, routing input through
 * LoginActivityViewModel and reacting to its LiveData. Button clicks read the form, show a loader
 * and call the view model. The three observers set up in onCreate hide the loader and show a
 * message in parentView. A login with success and role 1 stores the bearer token and user fields
 * in preferences, then replaces the task with the Dashboard. The forgot-password flow runs through
 * a bottom sheet whose email field is prefilled from the login form.
 */
package com.wellalix.sevent.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.login.models.LoginModel
import com.wellalix.sevent.login.viewmodel.LoginActivityViewModel
import com.wellalix.sevent.sign_up.SignUpActivity
import com.wellalix.sevent.utils.CommonUtils

class LoginActivity : AppCompatActivity(),View.OnClickListener {
    var i: Int = 0
    private lateinit var loginActivityViewModel: LoginActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // ViewModelProviders keeps the view model across configuration changes, while the
        // observers below are registered again each time onCreate runs.
        loginActivityViewModel = ViewModelProviders.of(this).get(LoginActivityViewModel::class.java)
        // Login is accepted only with success == 1 and role == 1; success 1 with any other role,
        // e.g. role 2, shows "You are not signed up as user" and stores nothing.
        loginActivityViewModel.loginResponse.observe(this, Observer {
            // Hidden first so that every login reply, accepted or not, closes the loader opened in
            // loginNow.
            CommonUtils.hideLoader()
            if (it != null) {
                if (it.success == 1) {
                    if(it.role==1){
                        CommonUtils.showMessage(findViewById(R.id.parentView), it.message)
                        saveDataAndContinue(it)
                    }else{
                        CommonUtils.showMessage(findViewById(R.id.parentView), "You are not signed up as user")
                    }
                } else {
                    CommonUtils.showMessage(findViewById(R.id.parentView), it.message)
                }
            }
        })

        loginActivityViewModel.errorResponse.observe(this, Observer {
            CommonUtils.hideLoader()
            CommonUtils.showMessage(findViewById(R.id.parentView), it!!)
        })
        loginActivityViewModel.forgotPasswordResponse.observe(this, Observer {
            CommonUtils.hideLoader()
            if (it != null) {
                CommonUtils.showMessage(findViewById(R.id.parentView), it.message)
            }
        })
        // The activity is the single click listener for all three buttons; onClick routes by view
        // id.
        findViewById<Button>(R.id.btnLogin).setOnClickListener(this)
        findViewById<Button>(R.id.btnToSignup).setOnClickListener(this)
        findViewById<Button>(R.id.btnForgotPassword).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnLogin -> {
                loginNow()
            }
            R.id.btnToSignup -> {
                gotoSignup()
            }
            R.id.btnForgotPassword -> {
                forgotPassword()
            }
        }
    }

    private fun loginNow() {
        // Both values are trimmed, so leading or trailing spaces typed into the password are
        // dropped before login.
        val userName = findViewById<TextInputEditText>(R.id.etEmail).text.toString().trim()
        val password = findViewById<TextInputEditText>(R.id.etPassword).text.toString().trim()
        CommonUtils.showLoader(this)
        loginActivityViewModel.login(userName, password)
    }

    private fun saveDataAndContinue(it: LoginModel) {
        // Stored already prefixed, e.g. token abc is saved as "Bearer abc".
        CommonUtils.savePrefs(this, "access_token", "Bearer ${it.accessToken}")
        // Without a user object only the token is saved and the screen stays on login; navigation
        // to the Dashboard happens only here.
        if (it.user != null) {
            CommonUtils.savePrefs(this, "address", it.user.address)
            CommonUtils.savePrefs(this, "canton", it.user.canton)
            CommonUtils.savePrefs(this, "createdAt", it.user.createdAt)
            CommonUtils.savePrefs(this, "dob", it.user.dob)
            CommonUtils.savePrefs(this, "email", it.user.email)
            CommonUtils.savePrefs(this, "id", it.user.id.toString())
            CommonUtils.savePrefs(this, "latitude", it.user.latitude)
            CommonUtils.savePrefs(this, "longitude", it.user.longitude)
            CommonUtils.savePrefs(this, "name", it.user.name)
            goToHome()
        }
    }

    private fun goToHome() {
        startActivity(Intent(this, Dashboard::class.java))
        // finishAffinity closes this activity and those below it in the task, so Back from the
        // Dashboard leaves the app rather than returning to login.
        finishAffinity()
    }

    private fun forgotPassword() {
        val dialog = BottomSheetDialog(this, R.style.OptionDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so Back and outside taps do not close the sheet; only the recover and
        // cancel controls dismiss it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.forgot_password_view)
        // Copies the login email field untrimmed; trimming happens only when Recover is pressed.
        dialog.findViewById<TextInputEditText>(R.id.etEmailRecover)!!.setText(findViewById<TextInputEditText>(R.id.etEmail)!!.text.toString())
        dialog.findViewById<Button>(R.id.btnRecover)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val email = dialog.findViewById<TextInputEditText>(R.id.etEmailRecover)!!.text.toString().trim()
                // The request starts before the sheet is dismissed; its reply reaches the
                // observers registered in onCreate.
                recoverPassword(email)
                dialog.dismiss()
            }

        })
        dialog.findViewById<ImageView>(R.id.btnCancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }

        })
        dialog.show()
    }

    private fun recoverPassword(email: String) {
        // The loader stays up until an observer from onCreate receives the reply and hides it.
        CommonUtils.showLoader(this)
        loginActivityViewModel.forgotPassword(email)
    }

    private fun gotoSignup() {
        startActivity(Intent(this, SignUpActivity::class.java))
        // Also uses finishAffinity, so the login screen is not left beneath sign-up.
        finishAffinity()
    }

}
