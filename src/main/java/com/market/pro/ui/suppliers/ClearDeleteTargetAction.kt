/*
 * Callable action that clears the shared deleteTarget state, leaving no supplier marked for
 * deletion.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState

import com.market.pro.data.models.Supplier

internal class ClearDeleteTargetAction(
    private val deleteTarget: MutableState<Supplier?>
) : () -> Unit {

    override fun invoke() {
        deleteTarget.value = null
    }
}
