/*
 * Gson model pairing a package id string with a nullable bank id.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Neither argument has a default, so callers must pass bankId even when it is null.
 */
data class SmsBuyRequest(
    @SerializedName("package_id") val packageId: String,
    @SerializedName("bank_id") val bankId: Int?,
)
