/*
 * Stores typed phone text as digits only, cut to Phone.DIGITS characters, so spaces and symbols
 * are dropped.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.ui.components.Phone

internal class PhoneDigitsFilter(
    private val phoneDigits: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        phoneDigits.value = text.filter { c -> c.isDigit() }.take(Phone.DIGITS)
    }
}
