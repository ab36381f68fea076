/*
 * Turns the sheet's six text states into a single onSubmit call when invoked. The debt text is
 * read with any comma treated as a dot, and the other five fields are trimmed before they are
 * passed.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState

internal class AddSupplierSheetSubmit(
    private val onSubmit: (String, String, String, String, String, Double) -> Unit,
    private val initialDebt: MutableState<String>,
    private val name: MutableState<String>,
    private val managerName: MutableState<String>,
    private val phone: MutableState<String>,
    private val address: MutableState<String>,
    private val notes: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A comma is accepted as decimal separator; unparsable input counts as zero
        val debtValue =
            initialDebt.value.replace(",", ".").toDoubleOrNull() ?: 0.0
        // The argument order is name, manager, phone, address, notes, then debt. Swapping two
        // states here would silently mislabel fields. Example: "12,5" gives 12.5, and "1,2,3"
        // becomes "1.2.3" and so gives 0.0.
        onSubmit(
            name.value.trim(),
            managerName.value.trim(),
            phone.value.trim(),
            address.value.trim(),
            notes.value.trim(),
            debtValue,
        )
    }
}
