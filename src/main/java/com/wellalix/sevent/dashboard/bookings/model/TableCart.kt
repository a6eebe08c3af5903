/*
 * Describes one table booking in a cart as parsed by Gson; id, price, times and dates are kept as
 * strings, while seating and the status codes are Ints.
 */
package com.wellalix.sevent.dashboard.bookings.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * club_id and clubid map to two separate properties, and bookingdata is typed List<Any>, so Gson
 * fills it with generic values such as maps rather than a model class.
 */
data class TableCart(
    @SerializedName("bookdate") val bookdate: String,
    @SerializedName("bookingdata") val bookingdata: List<Any>,
    @SerializedName("bookingstatus") val bookingstatus: Int,
    @SerializedName("club_id") val clubId: Int,
    @SerializedName("clubid") val clubid: Int,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("endtime") val endtime: String,
    @SerializedName("id") val id: String,
    @SerializedName("image") val image: String,
    @SerializedName("mainid") val mainid: String,
    @SerializedName("price") val price: String,
    @SerializedName("seating") val seating: Int,
    @SerializedName("starttime") val starttime: String,
    @SerializedName("status") val status: Int,
    @SerializedName("tableid") val tableid: String,
    @SerializedName("tabletype") val tabletype: String,
    @SerializedName("type") val type: String,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("userid") val userid: String
):Serializable
