/*
 * Acknowledgement carrying both ok and success flags, each left null when the server omits it.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class OkResponse(@SerializedName("ok") val ok: Boolean? = null, @SerializedName("success") val success: Boolean? = null)
