/*
 * Renders the screen title as the sale id after a "Чек #" prefix, in the primary text colour.
 */
package com.market.pro.ui.sales

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.textPrimary

@Composable
internal fun SaleDetailScreenTitle(saleId: Int) {
    Text(
        "Чек #$saleId",
        color      = textPrimary
    )
}
