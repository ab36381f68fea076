/*
 * Holds a customer's full record as Gson reads it from snake_case JSON keys; every property has a
 * default, so a missing key leaves zero or null.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Money and points fields are plain Doubles with no rounding or range checks.
 */
data class CustomerFull(
    @SerializedName("id")           val id: Int = 0,
    @SerializedName("name")         val name: String = "",
    @SerializedName("phone")        val phone: String? = null,
    @SerializedName("email")        val email: String? = null,
    @SerializedName("discount_percent") val discountPercent: Double = 0.0,
    @SerializedName("card_number")  val cardNumber: String? = null,
    @SerializedName("bonus_points") val bonusPoints: Double = 0.0,
    @SerializedName("total_spent")  val totalSpent: Double = 0.0,
    @SerializedName("debt")         val debt: Double = 0.0,
    @SerializedName("notes")        val notes: String? = null
)
