/*
 * Gson fills message and success from the reply's JSON fields of the same names.
 */
package com.wellalix.sevent.model

import com.google.gson.annotations.SerializedName

data class CommonResponseModel(

	@field:SerializedName("message")
	val message: String,

	@field:SerializedName("success")
	val success: Int
)
