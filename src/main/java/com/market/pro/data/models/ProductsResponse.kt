package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * A list of products under data, with a total count from the server.
 */
data class ProductsResponse(
    @SerializedName("data") val data: List<Product> = emptyList(),
    @SerializedName("total") val total: Int = 0
)
