/*
 * When invoked, writes its captured supplier into the shared selection state and replaces any
 * earlier selection.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState
import com.market.pro.data.models.Supplier

internal class SuppliersScreenSelectSupplier(
    private val supplier: Supplier,
    private val selected: MutableState<Supplier?>,
) : () -> Unit {
    override fun invoke() {
        selected.value = supplier
    }
}
