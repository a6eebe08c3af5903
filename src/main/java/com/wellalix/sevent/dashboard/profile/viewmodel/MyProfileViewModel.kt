/*
 * Fetches and updates the user's profile, order history and password through a RequestRepo and
 * publishes the results as LiveData for a screen to observe. Each public method starts one
 * repository call. That call's callback receives a data object and an error object, checks their
 * runtime types, and writes either a result LiveData or the shared errorMsg. All four operations
 * report failures through the same errorMsg, so an observer cannot tell which request a message
 * came from. LiveData.setValue must run on the main thread, so the repository callbacks are
 * expected to arrive there.
 */
package com.wellalix.sevent.dashboard.profile.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.wellalix.sevent.dashboard.bookings.model.CartResponseModel
import com.wellalix.sevent.dashboard.profile.model.ChangePasswordError
import com.wellalix.sevent.dashboard.profile.model.ProfileInfoModel
import com.wellalix.sevent.dashboard.profile.model.ProfileUpdateError
import com.wellalix.sevent.dashboard.profile.model.ProfileUpdateModel
import com.wellalix.sevent.model.CommonResponseModel
import com.wellalix.sevent.network.repositories.RequestRepo
import com.wellalix.sevent.sign_up.models.User

import okhttp3.MultipartBody
import okhttp3.RequestBody

class MyProfileViewModel : ViewModel() {

    /**
     * Nullable and always called with ?., so if it is null every request method returns without
     * touching any LiveData.
     */
    private var requestRepo: RequestRepo? = null
    val historyData: MutableLiveData<CartResponseModel> = MutableLiveData()
    /**
     * Shared failure channel for every request; it holds only the most recent message.
     */
    val errorMsg = MutableLiveData<String>()
    val userDetails: MutableLiveData<User> = MutableLiveData()
    val changePassword: MutableLiveData<CommonResponseModel> = MutableLiveData()

    init {
        requestRepo = RequestRepo().getInstance()
    }

    /**
     * Publishes to userDetails only when the response is a ProfileInfoModel with a non-null
     * userDetails; a ProfileInfoModel with null userDetails and no String error falls through to
     * the generic message.
     */
    fun getUserData(token: String, userId: String) {
        requestRepo?.getProfileData(token, userId) { data, error ->
            if (data != null && data is ProfileInfoModel && data.userDetails != null) {
                userDetails.value = data.userDetails
            } else if (error is String) {
                errorMsg.value = error
            } else {
                errorMsg.value = "Something went wrong please try again!"
            }
        }
    }

    /**
     * Unlike the other methods, data and error are checked independently, so one response can post
     * both a user update and an error message. If error is null and data is not a
     * ProfileUpdateModel with a user, nothing is posted at all.
     */
    fun updateUserData(
        token: String,
        name: RequestBody,
        email: RequestBody,
        phone: RequestBody,
        dob: RequestBody,
        profilePic: MultipartBody.Part
    ) {
        requestRepo?.updateProfileData(
            token,
            name,
            email,
            phone,
            dob,
            profilePic
        ) { data, error ->
            if (data != null) {
                if (data is ProfileUpdateModel) {
                    if (data.user != null) {
                        userDetails.value = data.user
                    }
                }
            }
            if (error != null) {
                if (error is ProfileUpdateError) {
                    if (error.errors.email != null) {
                        // setValue inside a loop hands each message to active observers in turn,
                        // but only the last one stays stored; email messages go first and name
                        // messages after, so a name error is what a late observer sees.
                        for (message in error.errors.email!!) {
                            errorMsg.value = message
                        }
                    }
                    if (error.errors.name != null) {
                        for (message in error.errors.name!!) {
                            errorMsg.value = message
                        }
                    }
                } else if (error is String) {
                    errorMsg.value = error.toString()
                } else {
                    // Reached only when error is non-null and is neither a ProfileUpdateError nor
                    // a String.
                    errorMsg.value = "Something went wrong please try again!"
                }
            }
        }
    }


    /**
     * Any non-null CartResponseModel is published as is, without checking any status inside it.
     */
    fun getHistoryData(token: String) {
        requestRepo?.getHistoryData(token) { data, error ->
            if (data != null && data is CartResponseModel) {
                historyData.value = data
            } else if (error is String) {
                errorMsg.value = error
            } else {
                errorMsg.value = "Something went wrong please try again!"
            }

        }

    }

    /**
     * Success means success equals 1; any other value turns the server's message into an error.
     * Field errors are posted in the order password, newPassword, passwordConfirmation, so the
     * last non-null list supplies the value left in errorMsg.
     */
    fun changePassword(
        token: String,
        oldPass: String,
        newPass: String,
        confirmPass: String
    ) {
        requestRepo?.changePassword(
            token,
            oldPass,
            newPass,
            confirmPass
        ) { data, error ->
            if (data != null && data is CommonResponseModel) {
                if (data.success == 1) {
                    changePassword.value = data
                } else {
                    errorMsg.value = data.message
                }
            } else if (error is ChangePasswordError) {
                if (error.errors.password != null) {
                    for (message in error.errors.password!!) {
                        errorMsg.value = message
                    }
                }
                if (error.errors.newPassword != null) {
                    for (message in error.errors.newPassword!!) {
                        errorMsg.value = message
                    }
                }
                if (error.errors.passwordConfirmation != null) {
                    for (message in error.errors.passwordConfirmation!!) {
                        errorMsg.value = message
                    }
                }
            } else if (error is String) {
                errorMsg.value = error
            } else {
                errorMsg.value = "Something went wrong please try again!"
            }
        }
    }
}
