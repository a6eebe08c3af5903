/*
 * Holds one club event decoded from JSON, with Gson binding each property to the key named in its
 * SerializedName annotation.
 */
package com.wellalix.sevent.dashboard.events.models

import com.google.gson.annotations.SerializedName

/**
 * Dates and times stay as raw strings with no parsing, so callers must convert them before
 * comparing; the tickets come from the geteventtickets key.
 */
data class Eventdata(
    @SerializedName("canton")
    val canton: String,
    @SerializedName("club_id")
    val clubId: Int,
    @SerializedName("clubaddress")
    val clubaddress: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("enddate")
    val enddate: String,
    @SerializedName("endtime")
    val endtime: String,
    @SerializedName("eventdate")
    val eventdate: String,
    @SerializedName("eventname")
    val eventname: String,
    @SerializedName("geteventtickets")
    val eventTickets: ArrayList<EventTicket>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("image")
    val image: String,
    @SerializedName("starttime")
    val starttime: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
