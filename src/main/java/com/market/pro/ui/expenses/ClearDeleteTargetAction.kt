/*
 * A no-argument callback that, when invoked, passes its held deleteTarget state and null to
 * setDeleteTarget.
 */
package com.market.pro.ui.expenses

import androidx.compose.runtime.MutableState

import com.market.pro.data.models.CompanyExpense

internal class ClearDeleteTargetAction(
    private val deleteTarget: MutableState<CompanyExpense?>,
) : () -> Unit {

    override fun invoke() {
        setDeleteTarget(deleteTarget, null)
    }
}
