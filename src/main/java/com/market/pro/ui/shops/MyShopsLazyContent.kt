package com.market.pro.ui.shops

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.market.pro.data.models.ShopSummary
import com.market.pro.ui.theme.surface1
import com.market.pro.viewmodel.MainViewModel

/**
 * Acts as the content lambda of a lazy list; State holders are passed in so their values are read
 * inside it.
 */
private class MyShopsLazyContent(
    private val shops: State<List<ShopSummary>>,
    private val isLoading: State<Boolean>,
    private val onBack: () -> Unit,
    private val viewModel: MainViewModel,
    private val current: State<String>,
    private val onAddByQr: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The State is read when the list content is built, not when this object is made, so each
        // rebuild takes the current shops.
        val list = shops.value
        lazyColumn.items(list) { shop ->
            val shape = RoundedCornerShape(14.dp)
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    // Shops can only be picked when enabled and no load is running.
                    .clickable(
                        enabled = shop.isEnabled() && !isLoading.value,
                        onClick = shopClickAction(shop, onBack, viewModel, current),
                    ),
                shape = shape,
                color = surface1,
            ) {
                current.shopSummaryContent(shop)
            }
        }
        // These two rows always follow the shops, so they still show when the list is empty or a
        // load is running.
        lazyColumn.item { isLoading.addByQrItem(onAddByQr) }
        lazyColumn.item { shopsScreenFooter() }
    }
}
