/*
 * Gson-mapped list of shop summaries read from the shops key, empty when absent.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class MyShopsResponse(@SerializedName("shops") val shops: List<ShopSummary> = emptyList())
