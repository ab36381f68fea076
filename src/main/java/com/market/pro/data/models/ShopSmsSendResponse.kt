/*
 * Gson model of sent and failed counts plus a balance, each defaulting to zero.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class ShopSmsSendResponse(
    @SerializedName("sent") val sent: Int = 0,
    @SerializedName("failed") val failed: Int = 0,
    @SerializedName("balance") val balance: Int = 0,
)
