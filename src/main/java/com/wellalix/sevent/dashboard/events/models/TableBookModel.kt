/*
 * Pairs a string club id with its list of table entries through Gson keys.
 */
package com.wellalix.sevent.dashboard.events.models

import com.google.gson.annotations.SerializedName

class TableBookModel (

    @SerializedName("clubid")
    var clubId:String,

    @SerializedName("tabledata")
    val tableList: ArrayList<TableBook>
    )
