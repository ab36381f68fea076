package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Body that opens a receiving draft; with Gson's defaults a null supplierId is left out of the
 * JSON.
 */
data class ReceivingDraftRequest(@SerializedName("supplier_id") val supplierId: Int?)
