/*
 * Stores each text edit as digits only, cut to six, so "12a-345678" becomes "123456".
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState

internal class CodeDigitsFilter(
    private val code: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        code.value = text.filter { c -> c.isDigit() }.take(6)
    }
}
