/*
 * Connects the login screen to RequestRepo: login and forgotPassword send requests and turn the
 * callback's success or error object into LiveData updates. Successes go to loginResponse or
 * forgotPasswordResponse, while both flows share errorResponse for every failure message. A fixed
 * fallback text covers error objects of a type neither flow recognises.
 */
package com.wellalix.sevent.login.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.wellalix.sevent.login.models.Errors
import com.wellalix.sevent.login.models.ForgotPasswordErrorModel
import com.wellalix.sevent.login.models.ForgotPasswordModel
import com.wellalix.sevent.login.models.LoginError
import com.wellalix.sevent.login.models.LoginModel
import com.wellalix.sevent.network.repositories.RequestRepo

class LoginActivityViewModel : ViewModel() {

    /**
     * Held through a safe call, so if getInstance returns null both requests silently do nothing.
     */
    private val requestRepo = RequestRepo().getInstance()
    val loginResponse = MutableLiveData<LoginModel>()
    val forgotPasswordResponse = MutableLiveData<ForgotPasswordModel>()
    val errorResponse = MutableLiveData<String>()

    fun login(email: String, password: String) {
        // The callback's first argument is the parsed success body and the second the failure;
        // assigning value must happen on the main thread.
        requestRepo?.login(email,password){ responsePos,responseError ->
            if(responsePos!=null && responsePos is LoginModel){
                loginResponse.value = responsePos
            }else{
                // Each validation message is posted in turn to the error stream
                if(responseError is LoginError){
                    // Gson leaves errors and message null when the body lacks them.
                    val errors: Errors? = responseError.errors
                    val message: String? = responseError.message
                    // Each assignment replaces the last, so an observer that is inactive meanwhile
                    // only receives the final message.
                    errors?.email?.forEach { emailError->
                        errorResponse.value = emailError
                    }
                    errors?.password?.forEach { passwordError ->
                        errorResponse.value = passwordError
                    }
                    // Without any field message, the body's own message is shown.
                    if (listOfNotNull(errors?.email, errors?.password).all { it.isEmpty() })
                        // If errors is null, listOfNotNull gives an empty list whose all() is
                        // true, so message shows; an email list with one entry makes it false.
                        errorResponse.value = message ?: "Something went wrong please try again!"
                }else if(responseError is String){
                    errorResponse.value = responseError.toString()
                }else{
                    errorResponse.value = "Something went wrong please try again!"
                }
            }
        }
    }

    fun forgotPassword(email: String) {
        requestRepo?.forgotPassword(email)
        {
            responsePos, responseNeg ->
            if(responsePos!=null && responsePos is ForgotPasswordModel){
                forgotPasswordResponse.value = responsePos
            }else if(responseNeg!=null && responseNeg is ForgotPasswordErrorModel){
                // Only the errors string is shown here; the success flag is not read.
                errorResponse.value = responseNeg.errors
            }else{
                errorResponse.value = "Something went wrong please try again!"
            }
        }
    }
}
