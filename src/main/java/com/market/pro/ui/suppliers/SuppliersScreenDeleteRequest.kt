/*
 * When invoked, marks its captured supplier as the delete target in shared state and replaces any
 * earlier target.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState
import com.market.pro.data.models.Supplier

internal class SuppliersScreenDeleteRequest(
    private val supplier: Supplier,
    private val deleteTarget: MutableState<Supplier?>,
) : () -> Unit {
    override fun invoke() {
        deleteTarget.value = supplier
    }
}
