/*
 * Callable action that asks MainViewModel to delete the captured supplier by id, then clears
 * deleteTarget so no supplier stays marked.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState

import com.market.pro.data.models.Supplier
import com.market.pro.viewmodel.MainViewModel

internal class DeleteSupplierAction(
    private val viewModel: MainViewModel,
    private val supplier: Supplier,
    private val deleteTarget: MutableState<Supplier?>
) : () -> Unit {

    override fun invoke() {
        viewModel.deleteSupplier(supplier.id)
        deleteTarget.value = null
    }
}
