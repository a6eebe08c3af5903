/*
 * Gson target for a response pairing eventdata with an integer success flag.
 */
package com.wellalix.sevent.dashboard.events.models

import com.google.gson.annotations.SerializedName

data class EventDetailsModel(
    @SerializedName("eventdata")
    val eventdata: Eventdata,
    @SerializedName("success")
    val success: Int
)
