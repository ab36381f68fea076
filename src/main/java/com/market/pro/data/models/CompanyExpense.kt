/*
 * Gson model of an expense entry. It carries both amount and total_amount, plus payments_count and
 * last_payment_at; nullable fields stay null when absent, and the others fall back to zero or
 * empty.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class CompanyExpense(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("category") val category: String = "",
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("total_amount") val totalAmount: Double = 0.0,
    @SerializedName("description") val description: String? = null,
    @SerializedName("employee_name") val employeeName: String? = null,
    @SerializedName("payments_count") val paymentsCount: Int = 0,
    @SerializedName("last_payment_at") val lastPaymentAt: String? = null,
    @SerializedName("created_at") val createdAt: String = ""
)
