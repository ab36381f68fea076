/*
 * Maps one employee record from JSON, with id, username, role and active flag taking their
 * defaults when the key is absent.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class Employee(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("role") val role: String = "",
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: String = ""
) {
    /**
     * Falls back to username only when fullName is null; an empty fullName is still returned as
     * is.
     */
    val displayName: String get() = fullName ?: username
}
