/*
 * Wraps a back-navigation callback in a composable function object that draws a tinted arrow icon
 * and runs the stored onBack lambda when tapped.
 */
package com.market.pro.ui.analytics

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.market.pro.ui.theme.textPrimary

internal class AnalyticsScreenBackIcon(
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The modifier order makes only the 24dp icon tappable, not its 12dp start padding.
        Icon(Icons.Filled.ArrowBack, "Назад", Modifier.padding(start = 12.dp).size(24.dp).clickable { onBack() }, tint = textPrimary)
    }
}
