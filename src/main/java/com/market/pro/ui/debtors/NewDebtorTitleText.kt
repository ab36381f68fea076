/*
 * Shows the new-debtor title in bold with the primary text color, so it stands apart from the
 * muted labels.
 */
package com.market.pro.ui.debtors

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.market.pro.ui.theme.textPrimary

@Composable
fun NewDebtorTitleText() {
    Text("Новый должник", color = textPrimary, fontWeight = FontWeight.Bold)
}
