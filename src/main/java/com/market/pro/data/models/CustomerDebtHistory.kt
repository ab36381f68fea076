/*
 * Groups a customer's debt payments and charges into two separate DebtEntry lists.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class CustomerDebtHistory(
    @SerializedName("payments") val payments: List<DebtEntry> = emptyList(),
    @SerializedName("charges")  val charges:  List<DebtEntry> = emptyList()
)
