/*
 * Renders the fixed SMS-tariff purchase label in the accent color. The RowScope receiver means it
 * can only be called inside Row content, such as a Button's content slot.
 */
package com.market.pro.ui.debtors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.accent

@Composable
fun RowScope.BuySmsTariffText() {
    Text("Купить тариф SMS", color = accent)
}
