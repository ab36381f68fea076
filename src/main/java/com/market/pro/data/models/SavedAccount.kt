package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/** Stored by AccountManager; an account is identified by id plus serverUrl. */
data class SavedAccount(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("server_url") val serverUrl: String = "",
    @SerializedName("token") val token: String = "",
    @SerializedName("store_code") val storeCode: String = "",
    @SerializedName("shop_name") val shopName: String = "",
    @SerializedName("shop_phone") val shopPhone: String = "",
    @SerializedName("user_name") val userName: String = "",
    @SerializedName("role") val role: String = ""
)
