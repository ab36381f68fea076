/*
 * Renders a fixed white semibold label as button content, through a singleton matching the
 * RowScope slot signature.
 */
package com.market.pro.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Retry button label. */
internal object ConnectingScreenRetryLabel : @Composable (RowScope) -> Unit {
    /**
     * The RowScope receiver comes in as a plain parameter and goes unused.
     */
    @Composable
    override fun invoke(rowScope: RowScope) = Text("Повторить", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}
