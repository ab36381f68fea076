/*
 * Writes each edited address into the shared address state unchanged, replacing the previous text.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState

internal class AddSupplierSheetAddressChange(
    private val address: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        address.value = value
    }
}
