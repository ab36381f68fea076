/*
 * Gson-mapped template list plus optional shop info, which is null when absent.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class SmsTemplatesResponse(
    @SerializedName("templates") val templates: List<SmsTemplate> = emptyList(),
    @SerializedName("shop") val shop: SmsShopInfo? = null
)
