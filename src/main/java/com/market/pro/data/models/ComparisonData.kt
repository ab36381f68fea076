package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model pairing current and previous PeriodStats with their PeriodChanges; missing keys give
 * empty stats and the period "today".
 */
data class ComparisonData(
    @SerializedName("period") val period: String = "today",
    @SerializedName("current") val current: PeriodStats = PeriodStats(),
    @SerializedName("previous") val previous: PeriodStats = PeriodStats(),
    @SerializedName("changes") val changes: PeriodChanges = PeriodChanges()
)
