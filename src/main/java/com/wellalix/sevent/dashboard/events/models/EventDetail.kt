/*
 * Holds one event parsed by Gson, with each property bound to its JSON key by @SerializedName, and
 * is Serializable so a whole instance can be written with Java serialization.
 */
package com.wellalix.sevent.dashboard.events.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Properties typed Any keep whatever shape Gson finds for that key, such as a string, number, map,
 * list or null, so callers must check the type before use; latitude and longitude arrive as
 * strings and need parsing before arithmetic.
 */
data class EventDetail(
    @SerializedName("address")
    val address: String,
    @SerializedName("canton")
    val canton: String,
    @SerializedName("closingtime")
    val closingtime: Any,
    @SerializedName("club_id")
    val clubId: String,
    @SerializedName("clubaddress")
    val clubaddress: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("endtime")
    val endtime: String,
    @SerializedName("eventdate")
    val eventdate: String,
    @SerializedName("eventname")
    val eventname: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("logoimage")
    val logoimage: Any,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("mainimage")
    val mainimage: Any,
    @SerializedName("name")
    val name: String,
    @SerializedName("openingdays")
    val openingdays: Any,
    @SerializedName("openingtime")
    val openingtime: Any,
    @SerializedName("starttime")
    val starttime: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("club_name")
    val club_name: String) : Serializable
