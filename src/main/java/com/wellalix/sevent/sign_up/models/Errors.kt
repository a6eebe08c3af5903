/*
 * Gson model of per-field validation messages, each field holding a list of strings.
 */
package com.wellalix.sevent.sign_up.models

import com.google.gson.annotations.SerializedName

data class Errors(
    @SerializedName("email")
    val email: List<String>,
    @SerializedName("name")
    val name: List<String>,
    @SerializedName("password")
    val password: List<String>,
    @SerializedName("password_confirmation")
    val passwordConfirmation: List<String>
)
