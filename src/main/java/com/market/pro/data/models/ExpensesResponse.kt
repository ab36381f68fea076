/*
 * Gson-mapped expense list with a separate server-sent total, defaulting to empty and zero.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class ExpensesResponse(@SerializedName("data") val data: List<CompanyExpense> = emptyList(), @SerializedName("total") val total: Int = 0)
