/*
 * Draws the sale return at a given index as a ReturnRow and marks it as selected when tapped.
 */
package com.market.pro.ui.returns

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.market.pro.data.models.SaleReturn

@Composable
internal fun LazyItemScope.ReturnItemContent(
    items: List<SaleReturn>,
    redAccent: Color,
    selected: MutableState<SaleReturn?>,
    index: Int,
) {
    // The index must lie within items, or this lookup throws.
    val sr = items[index]
    ReturnRow(sr, redAccent) { selected.value = sr }
}
