package com.wellalix.sevent.dashboard.clubs.models

import com.google.gson.annotations.SerializedName

/**
 * A club's table. isSelected and bookFor are local selection state, not part of the JSON, so Gson
 * leaves them false and null.
 */
data class TableData(
    @SerializedName("id")
    val id: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("seating")
    val seating: Int,
    @SerializedName("type")
    val type: String,
    @Transient
    var isSelected: Boolean,
    @Transient
    var bookFor: String
)
