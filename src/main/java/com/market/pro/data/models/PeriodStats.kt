package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of one period's totals, used for both sides of ComparisonData; money fields are
 * Double and the sales count is an Int.
 */
data class PeriodStats(
    @SerializedName("revenue") val revenue: Double = 0.0,
    @SerializedName("sales_count") val salesCount: Int = 0,
    @SerializedName("avg_check") val avgCheck: Double = 0.0,
    @SerializedName("expenses") val expenses: Double = 0.0,
    @SerializedName("profit") val profit: Double = 0.0
)
