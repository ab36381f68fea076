/*
 * A top-bar back button that calls the supplied onBack callback when clicked. The auto-mirrored
 * arrow flips direction in right-to-left layouts.
 */
package com.market.pro.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Кнопка «назад». */
internal class SettingsNavIcon(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}
