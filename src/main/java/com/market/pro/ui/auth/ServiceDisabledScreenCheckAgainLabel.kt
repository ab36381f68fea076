/*
 * Provides a fixed semibold label in the theme's primary text color, as row content for a button
 * slot.
 */
package com.market.pro.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.market.pro.ui.theme.textPrimary

/**
 * As an object it holds no state, so one instance serves every caller.
 */
internal object ServiceDisabledScreenCheckAgainLabel : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) = Text("Проверить снова", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}
