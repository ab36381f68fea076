/*
 * Gson model of a reply with a payment id, payment and deeplink URLs, a count and a price.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * All five fields are nullable and default to null, so callers must check each one before use.
 */
data class SmsBuyResponse(
    @SerializedName("payment_id") val paymentId: Int? = null,
    @SerializedName("payment_url") val paymentUrl: String? = null,
    @SerializedName("deeplink_url") val deeplinkUrl: String? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("price") val price: Double? = null,
)
