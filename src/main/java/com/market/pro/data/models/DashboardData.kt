/*
 * Holds one dashboard summary as Gson maps it from JSON keys, which mix snake_case totals with
 * camelCase nested lists. Every field has a default, so a key missing from the payload leaves zero
 * or an empty list.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Money totals are Double and counts are Int; the two nested lists carry per-cashier and
 * per-supplier breakdowns.
 */
data class DashboardData(
    @SerializedName("revenue") val revenue: Double = 0.0,
    @SerializedName("received") val received: Double = 0.0,
    @SerializedName("debt") val debt: Double = 0.0,
    @SerializedName("customer_debt") val customerDebt: Double = 0.0,
    @SerializedName("sales_count") val salesCount: Int = 0,
    @SerializedName("profit") val profit: Double = 0.0,
    @SerializedName("returns_total") val returnsTotal: Double = 0.0,
    @SerializedName("returns_count") val returnsCount: Int = 0,
    @SerializedName("debt_payments") val debtPayments: Double = 0.0,
    @SerializedName("cashierStats") val cashierStats: List<CashierStat> = emptyList(),
    @SerializedName("supplierDebts") val supplierDebts: List<SupplierDebt> = emptyList()
) {
    // Convenience aliases
    val todayRevenue: Double get() = this.revenue
    val todaySalesCount: Int get() = this.salesCount
    val monthlyRevenue: Double get() = this.revenue
    val topProducts: List<TopProduct> get() = emptyList()
}
