package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Request body for a new expense; with Gson's default settings a null description is left out of
 * the JSON.
 */
data class CreateExpenseRequest(
    @SerializedName("category") val category: String,
    @SerializedName("amount") val amount: Double,
    @SerializedName("description") val description: String?
)
