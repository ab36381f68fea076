/*
 * Fills a LazyListScope with one row per sale and asks the view model for more sales when the last
 * row is composed while fewer than totalState sales are loaded. Reading State values here makes
 * recomposition rebuild the list when sales or the total change.
 */
package com.market.pro.ui.sales

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.market.pro.data.models.Sale
import com.market.pro.viewmodel.MainViewModel

/**
 * Содержимое LazyColumn со списком продаж: строки продаж и индикатор подгрузки,
 * пока загружены не все продажи.
 */
internal class SalesScreenLazyColumnContent(
    private val salesState: State<List<Sale>>,
    private val onOpenSale: (Int) -> Unit,
    private val totalState: State<Int>,
    private val viewModel: MainViewModel,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        // The snapshot is read once so the keys and the rows index the same list.
        val list = salesState.value
        lazyColumn.items(
            count = list.size,
            key = { index -> list[index].id },
        ) { index ->
            val s = list[index]
            SaleRow(s) { onOpenSale(s.id) }
            // На последней строке запрашиваем следующую порцию, если загружено не всё
            if (index >= salesState.value.size - 1 && salesState.value.size < totalState.value) {
                // Keying on the loaded size starts one request per size; with 20 of 50 loaded, row
                // 19 triggers it, and after 40 arrive, row 39 does.
                LaunchedEffect(salesState.value.size) { viewModel.loadMoreSales() }
            }
        }
        // With a total of 0, or all sales loaded, no spinner row is added.
        if (salesState.value.size < totalState.value) {
            lazyColumn.item {
                Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(Modifier.size(24.dp))
                }
            }
        }
    }
}
