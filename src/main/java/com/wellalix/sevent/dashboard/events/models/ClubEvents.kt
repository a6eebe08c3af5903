package com.wellalix.sevent.dashboard.events.models

import com.google.gson.annotations.SerializedName

/**
 * One page of events.
 */
data class ClubEvents(
    @SerializedName("data")
    val data: ArrayList<EventDetail>,
    @SerializedName("last_page")
    val lastPage: Int
)
