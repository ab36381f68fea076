package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState

// Пин-код: только цифры, не больше 6 символов.
internal fun updatePairCode(pairCode: MutableState<String>, text: String) {
    // Pasted "12-34 567" becomes "123456": separators are dropped, then anything past six digits
    // is cut.
    pairCode.value = text.filter { ch -> ch.isDigit() }.take(6)
}
