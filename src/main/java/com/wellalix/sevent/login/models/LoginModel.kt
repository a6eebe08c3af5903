/*
 * Gson target for a successful login reply, mapping snake_case keys such as access_token onto
 * camelCase fields and carrying the role, the success flag, the message and the User from the
 * sign-up models; the view model publishes it unchanged through loginResponse.
 */
package com.wellalix.sevent.login.models

import com.google.gson.annotations.SerializedName
import com.wellalix.sevent.sign_up.models.User

data class LoginModel(@SerializedName("access_token")
                      val accessToken: String,
                      @SerializedName("message")
                      val message: String,
                      @SerializedName("role")
                      val role: Int,
                      @SerializedName("success")
                      val success: Int,
                      @SerializedName("user")
                      val user: User)
