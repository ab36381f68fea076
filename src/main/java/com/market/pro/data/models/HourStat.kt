package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of the sales count and revenue for one hour; these are the entries of
 * PeakHoursResponse.hours.
 */
data class HourStat(
    @SerializedName("hour") val hour: Int = 0,
    @SerializedName("sales_count") val salesCount: Int = 0,
    @SerializedName("revenue") val revenue: Double = 0.0
)
