package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a receiving draft; status defaults to "draft" and supplierId may be null.
 */
data class ReceivingDraft(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("status") val status: String = "draft",
    @SerializedName("supplier_id") val supplierId: Int? = null
)
