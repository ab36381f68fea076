/*
 * Keeps only digits and at most six, so "12a-3456789" becomes "123456".
 */
package com.market.pro

import androidx.compose.runtime.MutableState

internal class PairCodeFilter(private val pairDlgCode: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        pairDlgCode.value = text.filter { c -> c.isDigit() }.take(6)
    }
}
