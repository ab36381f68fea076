/*
 * Shows the fixed close label in the default text color. The RowScope receiver limits it to Row
 * content.
 */
package com.market.pro.ui.debtors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.CloseButtonText() {
    Text("Закрыть")
}
