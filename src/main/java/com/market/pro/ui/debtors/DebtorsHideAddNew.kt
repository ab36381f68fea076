/*
 * Closes the add-debtor form by clearing its shared visibility flag.
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState

internal class DebtorsHideAddNew(private val showAddNew: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showAddNew.value = false }
}
