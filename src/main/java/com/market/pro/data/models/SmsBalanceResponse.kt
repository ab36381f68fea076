/*
 * Gson model carrying only an integer balance, which is zero when the key is absent.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class SmsBalanceResponse(
    @SerializedName("balance") val balance: Int = 0,
)
