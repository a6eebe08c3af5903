package com.wellalix.sevent.sign_up.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.wellalix.sevent.network.repositories.RequestRepo
import com.wellalix.sevent.sign_up.models.Errors
import com.wellalix.sevent.sign_up.models.SignUpError
import com.wellalix.sevent.sign_up.models.SignUpModel

class SignUpActivityViewModel(): ViewModel() {
    var signUpResponse = MutableLiveData<SignUpModel>()
        private set
    var errorResponse = MutableLiveData<String>()
        private set
    private val requestRepo = RequestRepo().getInstance()

    fun onSignUp (name: String, email: String, password: String, confirmPassword: String) {
        // When requestRepo is null, no request runs and neither LiveData ever changes.
        requestRepo?.signUp(name, email, password, confirmPassword) { response, error ->
            if (response != null) {
                // If success
                signUpResponse.value = response as SignUpModel
            }

            // Checked separately from response, so one callback can update both LiveData.
            if (error != null) {
                //If some error occurred
                if (error is SignUpError)
                {
                    // Gson leaves errors and message null when the body lacks them.
                    val errors: Errors? = error.errors
                    val message: String? = error.message
                    // Each message overwrites the last: active observers see every one, later
                    // observers only the final one, in the order name, email, password, confirmation.
                    errors?.name?.forEach { errorResponse.value = it }
                    errors?.email?.forEach { errorResponse.value = it }
                    errors?.password?.forEach { errorResponse.value = it }
                    errors?.passwordConfirmation?.forEach { errorResponse.value = it }
                    // Without any field message, the body's own message is shown.
                    if (listOfNotNull(errors?.name, errors?.email, errors?.password, errors?.passwordConfirmation).all { it.isEmpty() })
                        errorResponse.value = message ?: "Something went wrong please try again!"
                }
                else if ( error is String) {
                    errorResponse.value = error.toString()
                } else errorResponse.value = "Something went wrong please try again!"
            }
        }
    }
}
