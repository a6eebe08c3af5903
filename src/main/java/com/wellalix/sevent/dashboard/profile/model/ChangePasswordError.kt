/*
 * Gson model for a change-password error reply: per-field error lists plus a message.
 */
package com.wellalix.sevent.dashboard.profile.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordError(
    @SerializedName("errors")
    val errors: ErrorsX,
    @SerializedName("message")
    val message: String
)
