/*
 * One ticket line with a string id and type and an integer quantity, all mutable.
 */
package com.wellalix.sevent.dashboard.events.models

import com.google.gson.annotations.SerializedName

class TicketTypeData (

    @SerializedName("id")
    var id:String,

    @SerializedName("quantity")
    var quantity:Int,

    @SerializedName("type")
    var type:String
)
