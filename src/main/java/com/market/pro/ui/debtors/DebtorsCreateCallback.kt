/*
 * Finishes a create request by clearing busy and showing the returned message.
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState

internal class DebtorsCreateCallback(
    private val busy: MutableState<Boolean>,
    private val info: MutableState<String>,
    private val showAddNew: MutableState<Boolean>,
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, msg: String) {
        busy.value = false
        info.value = msg
        // On failure the add form stays open.
        if (success) showAddNew.value = false
    }
}
