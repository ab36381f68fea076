/*
 * Wraps a scanned QR payload string as qr_payload, with no default.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class ScanQrRequest(@SerializedName("qr_payload") val qrPayload: String)
