/*
 * Fills a lazy list with one row for each filtered sale return, then a single footer item. Tapping
 * a row writes that return into the shared selected state.
 */
package com.market.pro.ui.returns

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.market.pro.data.models.SaleReturn

internal class ReturnsListContent(
    private val filtered: List<SaleReturn>,
    private val redAccent: Color,
    private val selected: MutableState<SaleReturn?>,
    private val footer: @Composable LazyItemScope.() -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // With no key, rows are identified by their position in the list.
        scope.items(
            count = filtered.size,
            key = null,
            contentType = ReturnsIndexedContentType(ReturnsNullContentType, filtered),
        ) { index -> ReturnItemContent(filtered, redAccent, selected, index) }
        // This is added after the rows, so the footer always comes last.
        scope.item(content = footer)
    }
}
