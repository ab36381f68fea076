package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * A list of SaleReturn records under data, with a total count beside it.
 */
data class ReturnsResponse(
    @SerializedName("data") val data: List<SaleReturn> = emptyList(),
    @SerializedName("total") val total: Int = 0
)
