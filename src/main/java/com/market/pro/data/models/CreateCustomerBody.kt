package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Request body for a new customer; tags are sent as a JSON array and debt as a number.
 */
data class CreateCustomerBody(
    @SerializedName("name") val name: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("debt") val debt: Double,
    @SerializedName("tags") val tags: List<String>
)
