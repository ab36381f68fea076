/*
 * Holds a QR scan result. Because ok defaults to false, a reply without that key reads as failure,
 * and the nullable fields stay null when absent.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class ScanQrResponse(
    @SerializedName("ok") val ok: Boolean = false,
    @SerializedName("store_code") val storeCode: String = "",
    @SerializedName("shop_name") val shopName: String? = null,
    @SerializedName("phone_masked") val phoneMasked: String? = null,
    @SerializedName("error") val error: String? = null
)
