package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Login reply: a token string, plus the user, which is null if absent.
 */
data class LoginResponse(
    @SerializedName("token") val token: String = "",
    @SerializedName("user") val user: User? = null
)
