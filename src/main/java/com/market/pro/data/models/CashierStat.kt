/*
 * Gson model of one cashier's sales summary; since every parameter has a default, absent keys fall
 * back to zero or empty.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class CashierStat(
    @SerializedName("employee_id") val employeeId: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("sales_count") val salesCount: Int = 0,
    @SerializedName("revenue") val revenue: Double = 0.0,
    @SerializedName("avg_check") val avgCheck: Double = 0.0,
    @SerializedName("returns_count") val returnsCount: Int = 0
)
