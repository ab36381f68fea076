package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Body naming the shop to switch to by its store_code.
 */
data class SwitchShopRequest(@SerializedName("store_code") val storeCode: String)
