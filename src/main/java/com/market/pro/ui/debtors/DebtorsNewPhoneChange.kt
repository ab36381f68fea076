/*
 * Stores each edit of the phone as typed; DebtorsCreateAction trims it on submit.
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState

internal class DebtorsNewPhoneChange(private val newPhone: MutableState<String>) : (String) -> Unit {
    override fun invoke(v: String) { newPhone.value = v }
}
