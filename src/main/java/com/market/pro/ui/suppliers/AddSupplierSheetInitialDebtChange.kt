/*
 * Stores the typed debt text in shared state after dropping every character except digits, dots
 * and commas.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState

internal class AddSupplierSheetInitialDebtChange(
    private val initialDebt: MutableState<String>,
) : (String) -> Unit {
    /**
     * Example: "-1a2,5" is stored as "12,5", so a minus sign can never be entered.
     */
    override fun invoke(value: String) {
        // Keep only digits and decimal separators
        initialDebt.value = value.filter { it.isDigit() || it == '.' || it == ',' }
    }
}
