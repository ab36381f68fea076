/*
 * Request body sending a store code together with the code to verify.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class PairVerifyRequest(@SerializedName("store_code") val storeCode: String, @SerializedName("code") val code: String)
