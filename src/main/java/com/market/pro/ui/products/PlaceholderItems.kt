/*
 * Adds eight shimmer placeholder rows to a lazy list, each drawn by the same shared composable
 * content.
 */
package com.market.pro.ui.products

import androidx.compose.foundation.lazy.LazyListScope

internal object PlaceholderItems : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(8, itemContent = ComposableSingletonsProductsScreenKt.shimmerItem)
    }
}
