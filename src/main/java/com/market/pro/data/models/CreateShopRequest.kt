package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Request body carrying only the new shop's name, under the key name.
 */
data class CreateShopRequest(@SerializedName("name") val name: String)
