package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * A list of Supplier records under data, with a total count.
 */
data class SuppliersResponse(
    @SerializedName("data") val data: List<Supplier> = emptyList(),
    @SerializedName("total") val total: Int = 0
)
