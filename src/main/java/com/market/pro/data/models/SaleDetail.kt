package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of one sale in full. It repeats every field of Sale and adds the paid amount, the
 * sold lines, the returns with their count, and the bonus used and earned. Gson fills returnsCount
 * straight from the server; it is not derived from the size of the returns list.
 */
data class SaleDetail(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("total_amount") val totalAmount: Double = 0.0,
    @SerializedName("discount") val discount: Double = 0.0,
    @SerializedName("payment_method") val paymentMethod: String = "cash",
    @SerializedName("payment_status") val paymentStatus: String = "completed",
    @SerializedName("employee_name") val employeeName: String? = null,
    @SerializedName("customer_name") val customerName: String? = null,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("paid_amount") val paidAmount: Double = 0.0,
    @SerializedName("items") val items: List<SaleDetailItem> = emptyList(),
    @SerializedName("returns_count") val returnsCount: Int = 0,
    @SerializedName("returns") val returns: List<SaleReturn> = emptyList(),
    @SerializedName("bonus_used") val bonusUsed: Double = 0.0,
    @SerializedName("bonus_earned") val bonusEarned: Double = 0.0
)
