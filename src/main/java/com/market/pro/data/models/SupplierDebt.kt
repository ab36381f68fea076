package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Reduced supplier record holding only id, name and outstanding debt.
 */
data class SupplierDebt(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("debt") val debt: Double = 0.0
)
