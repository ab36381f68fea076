/*
 * A search-field change handler that stores each new text in the shared search state.
 */
package com.market.pro.ui.employees

import androidx.compose.runtime.MutableState

internal class EmployeesSearchChange(
    private val search: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String){
        search.value = value
    }
}
