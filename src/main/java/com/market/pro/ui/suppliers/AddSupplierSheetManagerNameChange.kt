/*
 * Writes each edited manager name into the shared state as typed, without trimming.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState

internal class AddSupplierSheetManagerNameChange(
    private val managerName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        managerName.value = value
    }
}
