package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/** Null fields are left out of the JSON and stay unchanged on the server. */
data class UpdateCustomerBody(
    @SerializedName("name") val name: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("tags") val tags: List<String>?
)
