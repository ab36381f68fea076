package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Body that sends a phone number with the one-time code to check.
 */
data class VerifyOtpRequest(@SerializedName("phone") val phone: String, @SerializedName("code") val code: String)
