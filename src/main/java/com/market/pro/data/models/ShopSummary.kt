/*
 * Gson model of one shop entry: its store code, an optional name and an enabled flag.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * An absent is_enabled reads as true, and an absent store_code reads as empty.
 */
data class ShopSummary(
    @SerializedName("store_code") val storeCode: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("is_enabled") val isEnabled: Boolean = true,
)
