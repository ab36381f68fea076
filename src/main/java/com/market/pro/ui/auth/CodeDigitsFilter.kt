package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState

internal class CodeDigitsFilter(
    private val code: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Keeps only digits, at most 6; extra characters are dropped.
        code.value = it.filter { c -> c.isDigit() }.take(6)
    }
}
