/*
 * Debt payment body; payment_method defaults to cash when the caller gives none.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class PayDebtBody(@SerializedName("amount") val amount: Double, @SerializedName("payment_method") val paymentMethod: String = "cash")
