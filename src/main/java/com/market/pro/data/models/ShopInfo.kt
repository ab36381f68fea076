/*
 * Gson model of shop details, where each field may be absent or null.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Appears as the shop field of ShopVerifyResponse.
 */
data class ShopInfo(
    @SerializedName("store_code") val storeCode: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("name") val name: String? = null,
)
