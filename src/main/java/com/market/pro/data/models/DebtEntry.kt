/*
 * Carries one debt record read from JSON: an amount that defaults to zero, plus optional notes,
 * payment method and timestamp text.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class DebtEntry(
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("payment_method") val paymentMethod: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
