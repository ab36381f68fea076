package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of one returned line: product, quantity, unit price and line total, all taken as the
 * server sends them, not recomputed here.
 */
data class ReturnLineItem(
    @SerializedName("product_id") val productId: Int = 0,
    @SerializedName("product_name") val productName: String = "",
    @SerializedName("quantity") val quantity: Double = 0.0,
    @SerializedName("price") val price: Double = 0.0,
    @SerializedName("total") val total: Double = 0.0
)
