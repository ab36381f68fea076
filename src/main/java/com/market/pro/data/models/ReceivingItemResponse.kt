package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * The server's record of a stored receiving line: its own id, plus the product id, quantity and
 * price.
 */
data class ReceivingItemResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("product_id") val productId: Int = 0,
    @SerializedName("quantity") val quantity: Double = 0.0,
    @SerializedName("price") val price: Double = 0.0
)
