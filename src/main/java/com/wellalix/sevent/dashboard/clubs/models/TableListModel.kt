/*
 * Server answer for a club's tables: a success flag, a message and the table details.
 */
package com.wellalix.sevent.dashboard.clubs.models

import com.google.gson.annotations.SerializedName

data class TableListModel(
    @SerializedName("success")
    val success: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("tabledetails")
    val tabledetails: Tabledetails
)
