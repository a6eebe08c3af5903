/*
 * Holds one account record as Gson reads it from JSON; each @SerializedName ties a Kotlin property
 * to its snake_case JSON key, so renaming a property leaves the mapping intact.
 */
package com.wellalix.sevent.sign_up.models

import com.google.gson.annotations.SerializedName

/**
 * Every field, dates and coordinates included, is a String, so the values stay as text and any
 * parsing is left to the code that reads them.
 */
data class User(
    @SerializedName("acc_id")
    val accId: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("canton")
    val canton: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("dob")
    val dob: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("email_verified_at")
    val emailVerifiedAt: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("phoneno")
    val phoneno: String,
    @SerializedName("role")
    val role: String,
    @SerializedName("photo")
    val photo: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
