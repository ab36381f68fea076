/*
 * Wraps the list of tag strings under the JSON key tags.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class CustomerTagsResponse(@SerializedName("tags") val tags: List<String> = emptyList())
