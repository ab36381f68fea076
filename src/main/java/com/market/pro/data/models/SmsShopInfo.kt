/*
 * Gson-mapped shop name and phone; ready stays false unless the JSON sets it.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class SmsShopInfo(
    @SerializedName("name") val name: String = "",
    @SerializedName("phone") val phone: String = "",
    @SerializedName("ready") val ready: Boolean = false
)
