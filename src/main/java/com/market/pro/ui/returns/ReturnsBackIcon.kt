/*
 * Wraps a supplied icon in an icon button that calls onBack when clicked.
 */
package com.market.pro.ui.returns

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun ReturnsBackIcon(onBack: () -> Unit, icon: @Composable () -> Unit) {
    IconButton(
        onClick = onBack,
        content = icon,
    )
}
