package com.wellalix.sevent.dashboard.clubs.models

import com.google.gson.annotations.SerializedName

/**
 * One page of the club listing; success other than 1 comes with a message instead of data.
 */
data class ClubsListModel(
    @SerializedName("success")
    val success: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("data")
    val data: ClubsListData
)

data class ClubsListData(
    @SerializedName("data")
    val clubList: List<ClubData>,
    @SerializedName("last_page")
    val lastPage: Int
)
