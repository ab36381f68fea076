package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Wraps the day-by-day revenue and expense series under the key days.
 */
data class RevenueVsExpensesResponse(
    @SerializedName("days") val days: List<DayRevenueExpenses> = emptyList()
)
