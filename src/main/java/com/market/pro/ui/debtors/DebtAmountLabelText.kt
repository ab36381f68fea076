/*
 * Shows the muted label for the debt amount field, and the label text marks that field as
 * optional.
 */
package com.market.pro.ui.debtors

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.textMuted

@Composable
fun DebtAmountLabelText() {
    Text("Сумма долга (необязательно)", color = textMuted)
}
