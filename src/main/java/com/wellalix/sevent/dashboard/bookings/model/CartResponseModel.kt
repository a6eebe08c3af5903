/*
 * Maps a cart response that Gson reads from JSON: tables and tickets each arrive as one list of
 * cart entries and one list of failed entries.
 */
package com.wellalix.sevent.dashboard.bookings.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of this object also writes each nested entry, so every element type in these
 * lists must be serializable too.
 */
data class CartResponseModel(
    @SerializedName("tablecart") val tablecart: ArrayList<TableCart>,
    @SerializedName("failedtables") val failedTables: ArrayList<TableCart>,
    @SerializedName("ticketcart") val ticketcart: ArrayList<TicketCart>,
    @SerializedName("failedtickets") val failedTickets: ArrayList<TicketCart>
):Serializable
