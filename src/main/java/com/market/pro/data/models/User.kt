package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a signed-in user; fullName and phone may be null, while role is a plain string
 * that defaults to empty.
 */
data class User(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("role") val role: String = "",
    @SerializedName("phone") val phone: String? = null
)
