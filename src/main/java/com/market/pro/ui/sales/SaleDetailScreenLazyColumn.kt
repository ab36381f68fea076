/*
 * Adds a sale's detail cards to a lazy list in a fixed top-to-bottom order, skipping optional
 * sections with nothing to show, and ends with bottom spacing.
 */
package com.market.pro.ui.sales

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.market.pro.data.models.SaleDetail

internal fun LazyListScope.SaleDetailScreenLazyColumn(
    detail: SaleDetail
) {
    item { HeaderCard(detail) }
    if (detail.items.isNotEmpty()) {
        item { ItemsCard(detail) }
    }
    item { PaymentCard(detail) }
    if (detail.returnsCount > 0) {
        item { ReturnsCard(detail) }
    }
    // Either bonus being positive is enough, so 0 used and 5 earned still shows the card.
    if (detail.bonusUsed > 0.0 || detail.bonusEarned > 0.0) {
        item { BonusCard(detail) }
    }
    item { MetaCard(detail) }
    // The final 24 dp spacer keeps the last card clear of the list's bottom edge.
    item { Spacer(Modifier.height(24.dp)) }
}
