/*
 * Shows the muted name label. It takes no receiver, so it can be called from any composable.
 */
package com.market.pro.ui.debtors

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.textMuted

@Composable
fun NameLabelText() {
    Text("Имя", color = textMuted)
}
