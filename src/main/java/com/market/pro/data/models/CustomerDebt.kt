/*
 * Holds one customer's debt summary as Gson maps it from snake_case JSON keys; every property has
 * a default, so a missing key leaves zero, empty or null.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * lastPurchase takes last_debt_date, or last_purchase when only that key is present, and dates
 * stay unparsed strings.
 */
data class CustomerDebt(
    @SerializedName("customer_id")   val id: Int = 0,
    @SerializedName("customer_name") val name: String = "",
    @SerializedName("phone")         val phone: String? = null,

    /** Backend field 'total_debt' */
    @SerializedName("total_debt")    val totalDebt: Double = 0.0,
    /** Backend field 'debt_sales_count' */
    @SerializedName("debt_sales_count") val debtSalesCount: Int = 0,
    /** Backend field 'last_debt_date' or 'last_purchase' */
    @SerializedName(value = "last_debt_date", alternate = ["last_purchase"])
    val lastPurchase: String? = null,
    @SerializedName("nearest_due_date") val nearestDueDate: String? = null,
    @SerializedName("tags") val tags: List<String> = emptyList()
)
