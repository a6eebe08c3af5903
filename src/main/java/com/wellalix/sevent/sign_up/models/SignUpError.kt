/*
 * Gson model of a failed sign-up body: message plus field errors.
 */
package com.wellalix.sevent.sign_up.models

import com.google.gson.annotations.SerializedName

data class SignUpError(
    @SerializedName("errors")
    val errors: Errors,
    @SerializedName("message")
    val message: String
)
