/*
 * Shows a sale's header badges in a flow row: the status text in its paired colour, the payment
 * label in teal, and a discount badge only when the discount is positive.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package com.market.pro.ui.sales

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.market.pro.data.models.SaleDetail
import com.market.pro.ui.theme.orangeColor
import com.market.pro.ui.theme.tealColor
import com.market.pro.util.formattedCompact

@Composable
internal fun FlowRowScope.HeaderCardFlowRowContent(
    status: Pair<String, Color>,
    d: SaleDetail
) {
    Badge(status.first, status.second)
    Badge(paymentLabel(d.paymentMethod), tealColor)
    // A zero or negative discount adds no badge; a positive one is shown compactly with a minus
    // sign and the "с." suffix.
    if (d.discount > 0.0)
        Badge("−${d.discount.formattedCompact()} с.", orangeColor)
}
