/*
 * One table entry, where Gson reads the JSON key startdate into date; every field, the id
 * included, is a string.
 */
package com.wellalix.sevent.dashboard.events.models

import com.google.gson.annotations.SerializedName

class TableBook(
    @SerializedName("id")
    val id: String,
    @SerializedName("startdate")
    val date: String,
    @SerializedName("starttime")
    val starttime: String,
    @SerializedName("endtime")
    val endtime: String,
    @SerializedName("type")
    val type: String
)
