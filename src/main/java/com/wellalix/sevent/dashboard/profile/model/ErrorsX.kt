/*
 * Gson model holding validation messages for the three password fields, read from the
 * new_password, password and password_confirmation keys.
 */
package com.wellalix.sevent.dashboard.profile.model

import com.google.gson.annotations.SerializedName

data class ErrorsX(
    @SerializedName("new_password")
    val newPassword: List<String>,
    @SerializedName("password")
    val password: List<String>,
    @SerializedName("password_confirmation")
    val passwordConfirmation: List<String>
)
