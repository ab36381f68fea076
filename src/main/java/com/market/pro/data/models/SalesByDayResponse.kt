/*
 * Pairs a list of per-day sales with a single customers debt total.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class SalesByDayResponse(
    @SerializedName("days") val days: List<DaySales> = emptyList(),
    @SerializedName("customers_debt_total") val customersDebtTotal: Double = 0.0
)
