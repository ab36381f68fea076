/*
 * Gson model of a bank: a numeric id and a name, defaulting to 0 and empty.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class SmsBank(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
)
