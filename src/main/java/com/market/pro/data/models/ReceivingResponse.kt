package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Reply after a receiving is saved: its id, status, total amount and number of item lines.
 */
data class ReceivingResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("status") val status: String = "",
    @SerializedName("total_amount") val totalAmount: Double = 0.0,
    @SerializedName("items_count") val itemsCount: Int = 0
)
