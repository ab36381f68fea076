package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * One line added to a receiving: product id, quantity as a Double, and price.
 */
data class ReceivingItemRequest(
    @SerializedName("product_id") val productId: Int,
    @SerializedName("quantity") val quantity: Double,
    @SerializedName("price") val price: Double
)
