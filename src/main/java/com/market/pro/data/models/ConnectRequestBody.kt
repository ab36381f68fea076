package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Request body sent as name, phone and comment keys; all three are required and non-null.
 */
data class ConnectRequestBody(
    @SerializedName("name") val name: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("comment") val comment: String
)
