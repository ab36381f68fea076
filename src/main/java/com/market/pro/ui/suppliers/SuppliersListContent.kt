/*
 * Fills a lazy list scope with one SupplierRow per filtered supplier, followed by a trailing
 * spacer. Tapping a row writes that supplier into selected, and its delete tap writes it into
 * deleteTarget. The screen that owns those shared states reacts to these writes.
 */
package com.market.pro.ui.suppliers

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.market.pro.data.models.Supplier

internal class SuppliersListContent(
    private val filtered: List<Supplier>,
    private val canDelete: Boolean,
    private val selected: MutableState<Supplier?>,
    private val deleteTarget: MutableState<Supplier?>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.items(filtered) { supplier ->
            // Click handlers are remembered per supplier so rows can skip recomposition
            val onClick = remember(supplier) { { selected.value = supplier } }
            val onDelete = remember(supplier) { { deleteTarget.value = supplier } }
            SupplierRow(supplier, canDelete, onClick, onDelete)
        }
        scope.item {
            // Adds 80 dp of empty space after the last supplier row; this item is added even when
            // filtered is empty.
            Spacer(modifier = Modifier.height(80.dp))
        }
    }
}
