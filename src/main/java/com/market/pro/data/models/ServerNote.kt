/*
 * Holds one note read from JSON. Only employeeName may be null, and both timestamps are kept as
 * raw strings with no parsing here.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class ServerNote(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("body") val body: String = "",
    @SerializedName("employee_name") val employeeName: String? = null,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("updated_at") val updatedAt: String = ""
)
