package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of hourly statistics over a number of days, with one hour marked as the peak.
 */
data class PeakHoursResponse(
    @SerializedName("peak_hour") val peakHour: Int = 0,
    @SerializedName("days") val days: Int = 0,
    @SerializedName("hours") val hours: List<HourStat> = emptyList()
)
