/*
 * Gson response with a cashier's sales, totals and top products, mapped from snake_case keys.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys missing
 * from the JSON keep these values.
 */
data class CashierDetailResponse(
    @SerializedName("sales")        val sales: List<CashierSaleItem> = emptyList(),
    @SerializedName("revenue")      val revenue: Double = 0.0,
    @SerializedName("sales_count")  val salesCount: Int = 0,
    @SerializedName("avg_check")    val avgCheck: Double = 0.0,
    @SerializedName("top_products") val topProducts: List<CashierTopProduct> = emptyList()
)
