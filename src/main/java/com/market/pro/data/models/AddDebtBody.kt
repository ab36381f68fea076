/*
 * Gson request body carrying a debt amount and optional notes, where notes default to an empty
 * string.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class AddDebtBody(
    @SerializedName("amount") val amount: Double,
    @SerializedName("notes")  val notes: String = ""
)
