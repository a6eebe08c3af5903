/*
 * Holds one page of table results as Gson maps it from JSON, with paging counters and links around
 * the TableData list.
 */
package com.wellalix.sevent.dashboard.clubs.models

import com.google.gson.annotations.SerializedName

data class Tabledetails(
    @SerializedName("current_page")
    val currentPage: Int,
    @SerializedName("data")
    val `data`:  ArrayList<TableData>,
    @SerializedName("first_page_url")
    val firstPageUrl: String,
    @SerializedName("from")
    val from: Int,
    @SerializedName("last_page")
    val lastPage: Int,
    @SerializedName("last_page_url")
    val lastPageUrl: String,
    @SerializedName("next_page_url")
    val nextPageUrl: Any,
    @SerializedName("path")
    val path: String,
    @SerializedName("per_page")
    val perPage: Int,
    @SerializedName("prev_page_url")
    val prevPageUrl: Any,
    @SerializedName("to")
    val to: Int,
    @SerializedName("total")
    val total: Int
)
