package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of the server's reply after completing an operation; ok stays false if the key is
 * absent.
 */
data class CompleteResponse(
    @SerializedName("ok") val ok: Boolean = false,
    @SerializedName("id") val id: Int = 0,
    @SerializedName("total_amount") val totalAmount: Double = 0.0,
    @SerializedName("items_count") val itemsCount: Int = 0
)
