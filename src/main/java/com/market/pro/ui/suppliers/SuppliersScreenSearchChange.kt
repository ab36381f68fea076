/*
 * Copies each change of the search text into the shared search state as typed.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState

internal class SuppliersScreenSearchChange(
    private val search: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        search.value = value
    }
}
