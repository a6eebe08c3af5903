/*
 * One ticket entry for an event, parsed by Gson.
 */
package com.wellalix.sevent.dashboard.events.models

import com.google.gson.annotations.SerializedName

/**
 * Gson skips transient fields, so selectedNumber is never read from or written to JSON, and after
 * parsing it holds zero.
 */
data class EventTicket(
    @SerializedName("event_id")
    val eventId: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("notickets")
    val notickets: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("price")
    val price: String,
    // Local selection only; not part of the JSON
    @Transient
    var selectedNumber: Int)
