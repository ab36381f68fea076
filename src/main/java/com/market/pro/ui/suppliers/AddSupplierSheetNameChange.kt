/*
 * Copies each edit of the name field into the shared name state unchanged.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState

internal class AddSupplierSheetNameChange(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        name.value = value
    }
}
