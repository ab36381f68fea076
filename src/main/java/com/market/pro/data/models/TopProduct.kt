package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a best-selling product: its name, the quantity sold as a Double, and revenue.
 */
data class TopProduct(
    @SerializedName("name") val name: String = "",
    @SerializedName("quantity") val quantity: Double = 0.0,
    @SerializedName("revenue") val revenue: Double = 0.0
)
