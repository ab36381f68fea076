/*
 * One sale row inside CashierDetailResponse.sales, mapped from snake_case JSON keys.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so missing keys keep these values, and only paymentType may be
 * null.
 */
data class CashierSaleItem(
    @SerializedName("id")             val id: Int = 0,
    @SerializedName("total")          val total: Double = 0.0,
    @SerializedName("payment_status") val paymentStatus: String = "",
    @SerializedName("payment_type")   val paymentType: String? = null,
    @SerializedName("time")           val time: String = "",
    @SerializedName("items_count")    val itemsCount: Int = 0
)
