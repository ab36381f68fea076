package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/** Изменения к прошлому периоду в целых процентах. */
data class PeriodChanges(
    @SerializedName("revenue") val revenue: Int = 0,
    @SerializedName("sales_count") val salesCount: Int = 0,
    @SerializedName("avg_check") val avgCheck: Int = 0,
    @SerializedName("expenses") val expenses: Int = 0,
    @SerializedName("profit") val profit: Int = 0
)
