/*
 * Draws the send button text from busy, so the label switches between the sending and idle wording
 * whenever busy changes.
 */
package com.market.pro.ui.debtors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SendButtonLabel(
    private val busy: MutableState<Boolean>,
) {

    @Composable
    internal fun RowScope.Label() {
        Text(if (busy.value) "Отправка…" else "Отправить")
    }
}
