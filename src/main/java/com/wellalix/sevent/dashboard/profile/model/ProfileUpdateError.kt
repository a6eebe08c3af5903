/*
 * Gson model for a profile update error: Errors field lists plus a message.
 */
package com.wellalix.sevent.dashboard.profile.model

import com.google.gson.annotations.SerializedName

data class ProfileUpdateError(
    @SerializedName("errors")
    val errors: Errors,
    @SerializedName("message")
    val message: String
)
