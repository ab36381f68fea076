/*
 * Submits the add-debtor form: it sets the busy flag, parses the typed fields and passes them to
 * the view model with a callback that later resets the state.
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState
import com.market.pro.viewmodel.MainViewModel

internal class DebtorsCreateAction(
    private val viewModel: MainViewModel,
    private val busy: MutableState<Boolean>,
    private val info: MutableState<String>,
    private val newDebt: MutableState<String>,
    private val newTags: MutableState<String>,
    private val newName: MutableState<String>,
    private val newPhone: MutableState<String>,
    private val showAddNew: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        busy.value = true
        // Cleared before the call, so a message from an earlier attempt is not shown.
        info.value = ""
        // Accepts a comma as the decimal separator, so "12,5" becomes 12.5; empty or unparsable
        // text falls back to 0.0.
        val debt = newDebt.value.replace(",", ".").toDoubleOrNull() ?: 0.0
        // Splits on commas and drops blank pieces, so " a, ,b " yields [a, b].
        val tags = newTags.value.split(",").map { it.trim() }.filter { it.isNotBlank() }
        viewModel.createDebtor(newName.value.trim(), newPhone.value.trim(), debt, tags, DebtorsCreateCallback(busy, info, showAddNew))
    }
}
