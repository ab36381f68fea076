/*
 * A callback bound to one expense: invoking it asks the view model to delete that expense by its
 * id, then passes the deleteTarget state and null to setDeleteTarget.
 */
package com.market.pro.ui.expenses

import androidx.compose.runtime.MutableState

import com.market.pro.data.models.CompanyExpense
import com.market.pro.viewmodel.MainViewModel

internal class ExpenseDeleteConfirm(
    private val viewModel: MainViewModel,
    private val target: CompanyExpense,
    private val deleteTarget: MutableState<CompanyExpense?>,
) : () -> Unit {

    override fun invoke() {
        viewModel.deleteExpense(target.id)
        setDeleteTarget(deleteTarget, null)
    }
}
