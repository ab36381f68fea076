/*
 * Gson model holding a token, the current ShopInfo and an optional list of ShopSummary entries.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class ShopVerifyResponse(
    @SerializedName("token") val token: String,
    @SerializedName("shop") val shop: ShopInfo,
    @SerializedName("shops") val shops: List<ShopSummary>? = null,
)
