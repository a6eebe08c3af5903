/*
 * Gson fills this holder from a response carrying the club data, a success code and the user's
 * like count.
 */
package com.wellalix.sevent.dashboard.clubs.models

import com.google.gson.annotations.SerializedName

data class ClubAllDetails(
    @SerializedName("cluballdata")
    val cluballdata: Cluballdata,
    @SerializedName("success")
    val success: Int,
    @SerializedName("user_likes")
    val userLikes: Int
)
