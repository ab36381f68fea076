package com.market.pro.ui.expenses

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.market.pro.data.models.CompanyExpense

/**
 * Builds the expense list rows. Rows come from filtered, not from expenses.
 */
internal class ExpensesListContent(
    private val filtered: List<CompanyExpense>,
    private val expenses: State<List<CompanyExpense>>,
    private val loading: State<Boolean>,
    private val detailTarget: MutableState<CompanyExpense?>,
    private val deleteTarget: MutableState<CompanyExpense?>,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { filteredItemContent(filtered) }
        // The item built from expenses is added only when the list from
        // currentExpenses is non-empty.
        if (currentExpenses(expenses).isNotEmpty()) {
            lazyColumn.item { expensesItemContent(expenses) }
        }
        lazyColumn.item(content = ComposableSingletonsExpensesScreenKt.blankItem)
        when {
            // Checked before the plain empty case so that the loading item is shown only when
            // nothing is filtered. Rows already shown stay visible while loading.
            currentLoading(loading) && filtered.isEmpty() -> {
                lazyColumn.item(content = ComposableSingletonsExpensesScreenKt.loadingItem)
            }
            filtered.isEmpty() -> {
                lazyColumn.item(content = ComposableSingletonsExpensesScreenKt.noExpensesItem)
            }
            else -> {
                // A null key means rows are identified by position. The callbacks are remembered
                // per expense, not per index.
                lazyColumn.items(filtered.size, null, { null }) { index ->
                    val e = filtered[index]
                    // Row callbacks are kept across recompositions as long as the expense is unchanged
                    ExpenseRow(
                        expense = e,
                        onClick = remember(e) { expenseDetailAction(e, detailTarget) },
                        onDelete = remember(e) { expenseDeleteAction(e, deleteTarget) },
                    )
                }
            }
        }
    }
}
