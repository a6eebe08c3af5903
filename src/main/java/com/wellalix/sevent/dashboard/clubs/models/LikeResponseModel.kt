package com.wellalix.sevent.dashboard.clubs.models

import com.google.gson.annotations.SerializedName

/**
 * likeStatus is the stored like after the request: 1 liked, 0 not.
 */
data class LikeResponseModel(
    @SerializedName("message")
    val message: String,
    @SerializedName("likeunlike")
    val likeStatus: Int
)
