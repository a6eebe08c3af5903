/*
 * Gson model for a profile reply: an integer success value and the user details read from the
 * userdetails key.
 */
package com.wellalix.sevent.dashboard.profile.model

import com.google.gson.annotations.SerializedName
import com.wellalix.sevent.sign_up.models.User

data class ProfileInfoModel(
    @SerializedName("success")
    val success: Int,
    @SerializedName("userdetails")
    val userDetails: User
)
