/*
 * Holds one club as Gson reads it from JSON, each property bound to its JSON key by
 * @SerializedName. Implementing Serializable lets a whole record pass through Java serialization.
 */
package com.wellalix.sevent.dashboard.clubs.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Times, dates and coordinates stay strings as sent; only likes, the upcoming event count and
 * distance are numeric, and clubId is a String here.
 */
data class ClubData(
    @SerializedName("address") val address: String,
    @SerializedName("canton") val canton: String,
    @SerializedName("closingtime") val closingtime: String,
    @SerializedName("club_id") val clubId: String,
    @SerializedName("club_likes") val clubLikes: Int,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("distance") val distance: Double,
    @SerializedName("email") val email: String,
    @SerializedName("id") val id: String,
    @SerializedName("latitude") val latitude: String,
    @SerializedName("longitude") val longitude: String,
    @SerializedName("mainimage") val mainimage: String,
    @SerializedName("name") val name: String,
    @SerializedName("openingdays") val openingdays: String,
    @SerializedName("openingtime") val openingtime: String,
    @SerializedName("upcoming_events") val upcomingEvents: Int,
    @SerializedName("updated_at") val updatedAt: String,
) : Serializable
