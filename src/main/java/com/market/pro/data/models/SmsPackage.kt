/*
 * Gson-mapped SMS package offer; each field takes its default when absent from the JSON.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class SmsPackage(
    @SerializedName("id") val id: String = "",
    @SerializedName("count") val count: Int = 0,
    @SerializedName("price") val price: Double = 0.0,
    @SerializedName("per_unit_dirams") val perUnitDirams: Int = 0
) {
    /**
     * Recomputed on each read from count, e.g. count 50 gives "50 SMS".
     */
    val displayName: String get() = "$count SMS"
}
