package com.market.pro.ui.debtors

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.market.pro.data.models.CustomerDebt

/**
 * Content of the debtors LazyColumn: one row per filtered debt, followed by a trailing item.
 * A row counts as selected only while select mode is on and its debt id is in the selection.
 */
private class DebtorsListContent(
    private val filtered: List<CustomerDebt>,
    private val selectMode: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Int>>,
    private val selected: MutableState<CustomerDebt?>,
) : (LazyListScope) -> Unit {
    override fun invoke(ls: LazyListScope) {
        // No key is given here, so row state follows position, not the debt.
        ls.items(filtered.size) {
            val debt = filtered[it]
            // Ids left in the selection after select mode ends never show as selected.
            DebtorRow(
                debt,
                DebtorClickAction(debt, selectMode, selectedIds, selected),
                selectMode.value,
                selectMode.value && debt.id in selectedIds.value,
            )
            Unit
        }
        // Always added, so an empty filter still yields one item.
        ls.item {
            Spacer(Modifier.height(64.dp))
        }
    }
}
