/*
 * Renders the bold accent-coloured add label inside a row, driven by the shared busy flag.
 */
package com.market.pro.ui.debtors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.market.pro.ui.theme.accent

@Composable
internal fun RowScope.DebtorsAddLabel(busy: MutableState<Boolean>) {
    // Shows an ellipsis while busy is true, so the label changes for the whole request.
    Text(if (busy.value) "…" else "Добавить", color = accent, fontWeight = FontWeight.Bold)
}
