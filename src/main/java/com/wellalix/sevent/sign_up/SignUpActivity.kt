/*
 * Collects name, email, password and confirmation from the form, checks them locally, then shows a
 * loader and hands them to the view model. Two LiveData observers registered in onCreate receive
 * the outcome: either a SignUpModel or an error string. Both observers hide the loader and show
 * the message on parentView. When success is 1, the token and user fields are written to
 * preferences and the dashboard replaces every activity in the task.
 */
package com.wellalix.sevent.sign_up

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputEditText
import com.wellalix.sevent.R
import com.wellalix.sevent.TermsConditions
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.login.LoginActivity
import com.wellalix.sevent.sign_up.models.SignUpModel
import com.wellalix.sevent.sign_up.viewmodel.SignUpActivityViewModel
import com.wellalix.sevent.utils.CommonUtils

class SignUpActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set in onCreate before any observer or click handler can use it; ViewModelProviders returns
     * the same instance across configuration changes.
     */
    private lateinit var signUpActivityViewModel: SignUpActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_signup)

        signUpActivityViewModel =
            ViewModelProviders.of(this)[SignUpActivityViewModel::class.java]
        // Tied to this activity's lifecycle, so updates arrive only while it is started; a null
        // response only hides the loader.
        signUpActivityViewModel.signUpResponse.observe(this, object : Observer<SignUpModel> {
            override fun onChanged(t: SignUpModel?) {
                CommonUtils.hideLoader()
                t?.let { response ->
                    CommonUtils.showMessage(
                        findViewById<ConstraintLayout>(R.id.parentView), response.message?.toString()
                    )
                    // Any other success value, such as 0, just shows the server message and leaves
                    // the form open for another try.
                    if (response.success == 1) {
                        saveDataAndContinue(response)
                    }
                }
            }
        })

        signUpActivityViewModel.errorResponse.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                CommonUtils.hideLoader()
                // Expects a non-null message; a null value posted here would throw at the !!
                // operator.
                CommonUtils.showMessage(findViewById<ConstraintLayout>(R.id.parentView), t!!)
            }
        })

        // All three views share this activity's onClick, which dispatches on the view id.
        findViewById<Button>(R.id.btnSignUp).setOnClickListener(this)

        findViewById<Button>(R.id.btnToLogin).setOnClickListener(this)

        findViewById<TextView>(R.id.termsConditions).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id matches no branch and does nothing.
        when (v?.id) {
            R.id.btnSignUp -> signUp()

            R.id.termsConditions -> toTerms()

            R.id.btnToLogin -> {
                startActivity(Intent(this, LoginActivity::class.java))
                // finishAffinity closes this activity and those below it in the task, so Back from
                // login cannot return here.
                finishAffinity()
            }
        }
    }

    private fun toTerms() {
        startActivity(Intent(this, TermsConditions::class.java))
    }

    private fun signUp() {
        val userName = findViewById<TextInputEditText>(R.id.etName).text.toString()
        val email = findViewById<TextInputEditText>(R.id.etEmail).text.toString()
        val password = findViewById<TextInputEditText>(R.id.etPassword).text.toString()
        val confirmPassword = findViewById<TextInputEditText>(R.id.etConfirmPassword).text.toString()
        // Nothing is sent and no loader appears unless every check passes.
        if (isValidData(userName, email, password, confirmPassword)) {
            // The loader stays up until either observer of onCreate hides it.
            CommonUtils.showLoader(this)
            signUpActivityViewModel.onSignUp(userName, email, password, confirmPassword)
        }
    }

    private fun isValidData(
        userName: String,
        email: String,
        password: String,
        confirmPassword: String
    ): Boolean {
        // Checks run top to bottom and stop at the first failure, so an empty name with a bad
        // email shows only "Please enter name".
        when {
            userName.isEmpty() -> {
                CommonUtils.showMessage(findViewById<ConstraintLayout>(R.id.parentView), "Please enter name")
                return false
            }
            !CommonUtils.isValidEmail(email) -> {
                CommonUtils.showMessage(findViewById<ConstraintLayout>(R.id.parentView), "Please valid email")
                return false
            }
            password.isEmpty() -> {
                CommonUtils.showMessage(findViewById<ConstraintLayout>(R.id.parentView), "Please enter password")
                return false
            }
            // Exact string comparison, so "abc" against "abc " fails here.
            password != confirmPassword -> {
                CommonUtils.showMessage(findViewById<ConstraintLayout>(R.id.parentView), "Please confirm password")
                return false
            }
            !findViewById<CheckBox>(R.id.chkAgree).isChecked -> {
                CommonUtils.showMessage(
                    findViewById<ConstraintLayout>(R.id.parentView), "Please accept terms & conditions"
                )
                return false
            }
            else -> return true
        }
    }


    private fun saveDataAndContinue(response: SignUpModel) {
        // The token is stored with the "Bearer " prefix already attached, so readers get the full
        // prefixed string.
        CommonUtils.savePrefs(this, "access_token", "Bearer " + response.accessToken)
        // If user is null, only the token is saved and the screen stays open with no navigation.
        response.user?.let { user ->
            CommonUtils.savePrefs(this, "address", user.address)
            CommonUtils.savePrefs(this, "canton", user.canton)
            CommonUtils.savePrefs(this, "createdAt", user.createdAt)
            CommonUtils.savePrefs(this, "dob", user.dob)
            CommonUtils.savePrefs(this, "email", user.email)
            // The id is stored in its string form.
            CommonUtils.savePrefs(this, "id", user.id.toString())
            CommonUtils.savePrefs(this, "latitude", user.latitude)
            CommonUtils.savePrefs(this, "longitude", user.longitude)
            CommonUtils.savePrefs(this, "name", user.name)
            goToHome()
        }
    }

    private fun goToHome() {
        startActivity(Intent(this, Dashboard::class.java))
        // Clears the task so Back from the dashboard cannot return to sign-up.
        finishAffinity()
    }
}
