package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/** Массовая рассылка по телефонам. */
data class ShopSmsSendRequest(
    @SerializedName("template_id") val templateId: String,
    @SerializedName("phones") val phones: List<String>,
)
