/*
 * Gson target for a failed forgot-password reply; the view model shows its errors string as is and
 * never reads success.
 */
package com.wellalix.sevent.login.models

import com.google.gson.annotations.SerializedName

data class ForgotPasswordErrorModel(@SerializedName("errors")
                                    val errors: String,
                                    @SerializedName("success")
                                    val success: Int)
