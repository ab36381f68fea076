/*
 * Pairs a store code with a code; neither field has a default.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class ScanVerifyRequest(
    @SerializedName("store_code") val storeCode: String,
    @SerializedName("code") val code: String
)
