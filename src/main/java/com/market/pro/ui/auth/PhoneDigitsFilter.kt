package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState

internal class PhoneDigitsFilter(
    private val phoneDigits: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Keeps only digits, at most 9; longer input is truncated, not rejected.
        phoneDigits.value = it.filter { c -> c.isDigit() }.take(9)
    }
}
