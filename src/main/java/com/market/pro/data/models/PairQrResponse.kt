/*
 * Gson-mapped pairing result that flags success, an earlier pairing or a needed OTP step, plus
 * optional shop details.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class PairQrResponse(
    @SerializedName("ok") val ok: Boolean = false,
    @SerializedName("already") val already: Boolean = false,
    @SerializedName("needsOtp") val needsOtp: Boolean = false,
    @SerializedName("store_code") val storeCode: String? = null,
    @SerializedName("shop_name") val shopName: String? = null,
    @SerializedName("phone_masked") val phoneMasked: String? = null,
    @SerializedName("shop") val shop: ShopInfo? = null,
    @SerializedName("shops") val shops: List<ShopSummary>? = null,
) {
    /**
     * Prefers the top-level store_code and falls back to the nested shop's code; it is null when
     * both are missing.
     */
    val resolvedStore: String? get() = storeCode ?: shop?.storeCode
}
