/*
 * Supplies a fixed bold title as a stateless composable object, usable wherever a no-argument
 * composable lambda fits.
 */
package com.market.pro.ui.analytics

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Title of the analytics screen. */
internal object AnalyticsScreenTitle : @Composable () -> Unit {
    @Composable
    override fun invoke() = Text("Аналитика", fontWeight = FontWeight.Bold)
}
