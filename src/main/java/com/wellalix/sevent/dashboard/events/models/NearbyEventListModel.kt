/*
 * Gson maps a response into its club_events payload, integer success value and message text.
 */
package com.wellalix.sevent.dashboard.events.models

import com.google.gson.annotations.SerializedName

data class NearbyEventListModel(
    @SerializedName("club_events")
    val clubEvents: ClubEvents,
    @SerializedName("success")
    val success: Int,
    @SerializedName("message")
    val message: String
)
