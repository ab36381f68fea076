/*
 * Holds one sale return mapped from snake_case JSON keys. Since every field has a default, keys
 * missing from the JSON keep those values. In particular, returnMethod falls back to "cash" and
 * items falls back to an empty list.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class SaleReturn(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("sale_id") val saleId: Int = 0,
    @SerializedName("reason") val reason: String = "",
    @SerializedName("total_amount") val totalAmount: Double = 0.0,
    @SerializedName("return_method") val returnMethod: String = "cash",
    @SerializedName("items") val items: List<ReturnLineItem> = emptyList(),
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("employee_name") val employeeName: String? = null,
    @SerializedName("sale_total") val saleTotal: Double = 0.0
)
