/*
 * Stores each edit of the name as typed; DebtorsCreateAction trims it on submit.
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState

internal class DebtorsNewNameChange(private val newName: MutableState<String>) : (String) -> Unit {
    override fun invoke(v: String) { newName.value = v }
}
