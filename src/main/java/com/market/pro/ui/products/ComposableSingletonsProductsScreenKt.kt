/*
 * Supplies reusable composables for the products screen: a placeholder and a clear icon for the
 * search field, both tinted textMuted, and a list item drawing ShimmerProductCard.
 */
package com.market.pro.ui.products

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.textMuted

object ComposableSingletonsProductsScreenKt {
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(text = "Поиск товаров...", color = textMuted)
    }

    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null, tint = textMuted)
    }

    /**
     * The Int item index is ignored, so every item renders the same card.
     */
    internal val shimmerItem: @Composable LazyItemScope.(Int) -> Unit = {
        ShimmerProductCard()
    }
}
