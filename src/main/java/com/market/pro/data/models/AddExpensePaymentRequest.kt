/*
 * Gson request body for an expense payment, with a description that may be null.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class AddExpensePaymentRequest(
    @SerializedName("amount")      val amount: Double,
    @SerializedName("description") val description: String? = null
)
