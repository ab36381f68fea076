/*
 * Holds a page of sales and a total read separately from JSON.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class SalesResponse(
    @SerializedName("data") val data: List<Sale> = emptyList(),
    @SerializedName("total") val total: Int = 0
)
