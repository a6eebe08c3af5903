/*
 * Gson target for a successful forgot-password reply, carrying a message and a numeric success
 * flag.
 */
package com.wellalix.sevent.login.models

import com.google.gson.annotations.SerializedName

data class ForgotPasswordModel(@SerializedName("message")
                               val message: String,
                               @SerializedName("success")
                               val success: Int)
