/*
 * Lays out the receiving screen list in a fixed order: supplier picker, product picker button, one
 * card per line, a totals footer when lines exist, then the submit item. Every part reads the same
 * lines list, so any change to it recomposes this layout.
 */
package com.market.pro.ui.warehouse

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.market.pro.data.models.Supplier
import com.market.pro.viewmodel.MainViewModel

internal class ReceivingScreenLazyColumnContent(
    private val lines: SnapshotStateList<Line>,
    private val showSupplierPicker: MutableState<Boolean>,
    private val selectedSupplier: MutableState<Supplier?>,
    private val showProductPicker: MutableState<Boolean>,
    private val loading: State<Boolean>,
    private val viewModel: MainViewModel
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { SupplierPickerItem(showSupplierPicker, selectedSupplier) }
        lazyColumn.item { ProductPickerItem(showProductPicker) }
        // Product ids are unique keys here because the picker never adds a product already in
        // lines.
        lazyColumn.items(lines.size, key = { index -> lines[index].product.id }) { index ->
            val line = lines[index]
            LineCard(line = line, onRemove = remember(line) { { lines.remove(line) } })
        }
        // The footer is skipped for an empty list, but submit below is always shown.
        if (lines.isNotEmpty()) lazyColumn.item { LinesFooterItem(lines) }
        lazyColumn.item { SubmitItem(lines, loading, viewModel, selectedSupplier) }
    }
}
