/*
 * Request body that serializes a single phone number under the JSON key phone.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class OtpRequest(@SerializedName("phone") val phone: String)
