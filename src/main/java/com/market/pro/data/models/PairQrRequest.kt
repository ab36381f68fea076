/*
 * Request body sending a store code and pair token under snake_case JSON keys.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class PairQrRequest(@SerializedName("store_code") val storeCode: String, @SerializedName("pair_token") val pairToken: String)
