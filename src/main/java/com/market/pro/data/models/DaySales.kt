package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of one day's totals: amount sold, number of sales and profit, keyed by a date string.
 */
data class DaySales(
    @SerializedName("date") val date: String = "",
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("sales_count") val salesCount: Int = 0,
    @SerializedName("profit") val profit: Double = 0.0
)
