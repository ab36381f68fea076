/*
 * Wraps a list of employees together with the total count reported beside it in the JSON.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class EmployeesResponse(
    @SerializedName("data") val data: List<Employee> = emptyList(),
    @SerializedName("total") val total: Int = 0
)
