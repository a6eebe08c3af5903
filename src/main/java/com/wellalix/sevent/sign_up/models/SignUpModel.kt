/*
 * Gson model of the sign-up reply; SignUpActivity proceeds only when success is 1 and user is
 * present.
 */
package com.wellalix.sevent.sign_up.models

import com.google.gson.annotations.SerializedName

data class SignUpModel(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("success")
    val success: Int,
    @SerializedName("user")
    val user: User
)
