package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Request body with a note's title and its body text.
 */
data class NoteRequest(@SerializedName("title") val title: String, @SerializedName("body") val body: String)
