package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of one day's revenue and expenses, keyed by its date string.
 */
data class DayRevenueExpenses(
    @SerializedName("date") val date: String = "",
    @SerializedName("revenue") val revenue: Double = 0.0,
    @SerializedName("expenses") val expenses: Double = 0.0
)
