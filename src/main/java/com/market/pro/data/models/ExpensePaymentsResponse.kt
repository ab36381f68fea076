/*
 * Gson-mapped reply pairing one expense with its payments; payments default to an empty list when
 * absent.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class ExpensePaymentsResponse(@SerializedName("expense") val expense: CompanyExpense? = null, @SerializedName("payments") val payments: List<ExpensePayment> = emptyList())
