/*
 * Gson target for a rejected login, holding field errors plus a general message used when no field
 * error exists.
 */
package com.wellalix.sevent.login.models

import com.google.gson.annotations.SerializedName

data class LoginError(@SerializedName("errors")
                      val errors: Errors,
                      @SerializedName("message")
                      val message: String)
