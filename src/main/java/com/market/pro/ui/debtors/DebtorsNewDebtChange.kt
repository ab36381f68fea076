/*
 * Keeps only digits, dots and commas from typed debt text, so "1 2a,5" is stored as "12,5".
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState

internal class DebtorsNewDebtChange(private val newDebt: MutableState<String>) : (String) -> Unit {
    override fun invoke(v: String) { newDebt.value = v.filter { it.isDigit() || it == '.' || it == ',' } }
}
