/*
 * Holds one ticket type of an event as Gson reads it, with snake_case keys mapped to camelCase
 * properties.
 */
package com.wellalix.sevent.dashboard.bookings.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Price is a Float, and both timestamps stay as the raw strings from the JSON.
 */
data class Getticket (
    @SerializedName("club_id")
    val clubId: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("event_id")
    val eventId: Int,
    @SerializedName("id")
    val id: Int,
    @SerializedName("notickets")
    val notickets: Int,
    @SerializedName("price")
    val price: Float,
    @SerializedName("type")
    val type: String,
    @SerializedName("updated_at")
    val updatedAt: String
):Serializable
