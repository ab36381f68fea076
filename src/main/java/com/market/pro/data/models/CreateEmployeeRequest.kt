package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Request body for a new employee; fullName goes out as full_name, and every field must be
 * supplied because none has a default.
 */
data class CreateEmployeeRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("role") val role: String,
    @SerializedName("full_name") val fullName: String,
    @SerializedName("phone") val phone: String
)
