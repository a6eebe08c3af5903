/*
 * Carries per-field validation messages, one email list and one password list, from a failed login
 * body.
 */
package com.wellalix.sevent.login.models

import com.google.gson.annotations.SerializedName

data class Errors(@SerializedName("email")
                  val email: List<String>,
                  @SerializedName("password")
                  val password: List<String>)
