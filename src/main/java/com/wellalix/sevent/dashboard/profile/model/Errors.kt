/*
 * Gson model of per-field error messages for the email and name fields.
 */
package com.wellalix.sevent.dashboard.profile.model

import com.google.gson.annotations.SerializedName

data class Errors(
    @SerializedName("email")
    val email: List<String>,
    @SerializedName("name")
    val name: List<String>
)
