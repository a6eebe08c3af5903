/*
 * Holds one cart entry as the server sends it in JSON, with Gson filling each property from the
 * key named in its SerializedName annotation; being Serializable, a whole instance can be passed
 * between Android components.
 */
package com.wellalix.sevent.dashboard.bookings.model

import java.io.Serializable

/**
 * Every scalar, including quantity and the status flags, stays a String exactly as received, so
 * any arithmetic or comparison must parse it first; Java serialization of an instance also
 * requires Getticket to be Serializable.
 */
data class TicketCart(

    @com.google.gson.annotations.SerializedName("bookedstatus")
    val bookedstatus: String,

    @com.google.gson.annotations.SerializedName("clubid")
    val clubid: String,

    @com.google.gson.annotations.SerializedName("created_at")
    val createdAt: String,

    @com.google.gson.annotations.SerializedName("deletestatus")
    val deletestatus: String,

    @com.google.gson.annotations.SerializedName("duplicateid")
    val duplicateid: String,

    @com.google.gson.annotations.SerializedName("eventid")
    val eventid: String,

    @com.google.gson.annotations.SerializedName("getticket")
    val getticket: Getticket,

    @com.google.gson.annotations.SerializedName("id")
    val id: String,

    @com.google.gson.annotations.SerializedName("paid_status")
    val paidStatus: String,

    @com.google.gson.annotations.SerializedName("quantity")
    val quantity: String,

    @com.google.gson.annotations.SerializedName("status")
    val status: String,

    @com.google.gson.annotations.SerializedName("ticketid")
    val ticketid: String,

    @com.google.gson.annotations.SerializedName("tickettype")
    val tickettype: String,

    @com.google.gson.annotations.SerializedName("updated_at")
    val updatedAt: String,

    @com.google.gson.annotations.SerializedName("userid")
    val userid: String
):Serializable
