/*
 * Holds a fuller club record read by Gson, adding logoimage and the nested upcoming_event_details
 * array, which Gson builds into EventDetail objects.
 */
package com.wellalix.sevent.dashboard.clubs.models

import com.google.gson.annotations.SerializedName
import com.wellalix.sevent.dashboard.events.models.EventDetail

/**
 * Unlike ClubData, club_id and id are read as Int, there is no distance, and the class is not
 * Serializable; data-class equality compares every field, including the event list, which callers
 * can change in place.
 */
data class Cluballdata(
    @SerializedName("address") val address: String,
    @SerializedName("canton") val canton: String,
    @SerializedName("closingtime") val closingtime: String,
    @SerializedName("club_id") val clubId: Int,
    @SerializedName("club_likes") val clubLikes: Int,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("email") val email: String,
    @SerializedName("id") val id: Int,
    @SerializedName("latitude") val latitude: String,
    @SerializedName("logoimage") val logoimage: String,
    @SerializedName("longitude") val longitude: String,
    @SerializedName("mainimage") val mainimage: String,
    @SerializedName("name") val name: String,
    @SerializedName("openingdays") val openingdays: String,
    @SerializedName("openingtime") val openingtime: String,
    @SerializedName("upcoming_event_details") val upcomingEventDetails: MutableList<EventDetail>,
    @SerializedName("upcoming_events") val upcomingEvents: Int,
    @SerializedName("updated_at") val updatedAt: String,
)
