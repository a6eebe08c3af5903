/*
 * Gson model for a profile update reply, mapping the data key to user, plus a message and an
 * integer success value.
 */
package com.wellalix.sevent.dashboard.profile.model

import com.google.gson.annotations.SerializedName
import com.wellalix.sevent.sign_up.models.User

data class ProfileUpdateModel(
    @SerializedName("data")
    val user: User,
    @SerializedName("message")
    val message: String,
    @SerializedName("success")
    val success: Int
)
