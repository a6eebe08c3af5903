/*
 * Carries ticketdata entries together with the club and event ids, both held as strings.
 */
package com.wellalix.sevent.dashboard.events.models

import com.google.gson.annotations.SerializedName

class TicketBookModel (


    @SerializedName("clubid")
    var clubId:String,
    @SerializedName("eventid")
    var eventId:String,

    @SerializedName("ticketdata")
   val ticketdata: ArrayList<TicketTypeData>
)
