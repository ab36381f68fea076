package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Body that submits a whole receiving at once: an optional supplier plus its item lines.
 */
data class ReceivingRequest(
    @SerializedName("supplier_id") val supplierId: Int?,
    @SerializedName("items") val items: List<ReceivingItemRequest>
)
