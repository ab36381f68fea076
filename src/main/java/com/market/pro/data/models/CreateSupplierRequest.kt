package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Request body for a new supplier; camelCase properties map to snake_case keys such as
 * manager_name and initial_debt, and every field is required.
 */
data class CreateSupplierRequest(
    @SerializedName("name") val name: String,
    @SerializedName("manager_name") val managerName: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("address") val address: String,
    @SerializedName("notes") val notes: String,
    @SerializedName("initial_debt") val initialDebt: Double
)
