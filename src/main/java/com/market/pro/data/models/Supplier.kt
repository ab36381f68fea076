package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a supplier. Only id, name and debt are non-null; the contact fields, including
 * separate phone and mobile_phone, stay null when the server leaves them out.
 */
data class Supplier(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("manager_name") val managerName: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("mobile_phone") val mobilePhone: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("debt") val debt: Double = 0.0
)
