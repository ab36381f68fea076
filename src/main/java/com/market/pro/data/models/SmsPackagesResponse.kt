/*
 * Gson-mapped response bundling SMS packages, banks and balance; absent lists become empty, and
 * configured defaults to true.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class SmsPackagesResponse(
    @SerializedName("packages") val packages: List<SmsPackage> = emptyList(),
    @SerializedName("banks") val banks: List<SmsBank> = emptyList(),
    @SerializedName("configured") val configured: Boolean = true,
    @SerializedName("balance") val balance: Int = 0
)
