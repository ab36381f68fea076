/*
 * Gson-mapped SMS template; id, title, text, category and categoryTitle each default to an empty
 * string when absent.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class SmsTemplate(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("text") val text: String = "",
    @SerializedName("category") val category: String = "",
    @SerializedName("category_title") val categoryTitle: String = ""
)
