/*
 * Sets showAdd to true only when canManage is true. Otherwise the call changes nothing.
 */
package com.market.pro.ui.suppliers

import androidx.compose.runtime.MutableState

internal class SuppliersScreenAddAction(
    private val canManage: Boolean,
    private val showAdd: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (canManage) showAdd.value = true
    }
}
