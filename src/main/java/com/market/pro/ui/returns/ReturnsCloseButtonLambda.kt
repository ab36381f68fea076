/*
 * Composable label for a close action, drawn as bold 15sp text; its RowScope receiver means it can
 * only be invoked inside a RowScope slot.
 */
package com.market.pro.ui.returns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val ReturnsCloseButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = "Закрыть",
        fontWeight = FontWeight.Bold,
        fontSize = 15.sp,
    )
}
