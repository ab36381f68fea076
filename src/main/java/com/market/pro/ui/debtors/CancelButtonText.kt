/*
 * Shows the fixed cancel label in the muted color. The RowScope receiver limits callers to Row
 * content, such as buttons.
 */
package com.market.pro.ui.debtors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.textMuted

@Composable
fun RowScope.CancelButtonText() {
    Text("Отмена", color = textMuted)
}
