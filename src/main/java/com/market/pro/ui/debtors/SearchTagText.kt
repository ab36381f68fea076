/*
 * Shows the muted tag-search label, in the same color as the other search hints.
 */
package com.market.pro.ui.debtors

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.textMuted

@Composable
fun SearchTagText() {
    Text("Поиск тега", color = textMuted)
}
