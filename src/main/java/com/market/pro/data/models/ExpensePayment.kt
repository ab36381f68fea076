/*
 * Records one payment made against an expense, linked by expenseId, with an amount, optional
 * description and employee name, and a creation timestamp string.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class ExpensePayment(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("expense_id") val expenseId: Int = 0,
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("description") val description: String? = null,
    @SerializedName("employee_name") val employeeName: String? = null,
    @SerializedName("created_at") val createdAt: String = ""
)
