package com.market.pro.ui.debtors

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.market.pro.viewmodel.MainViewModel
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.market.pro.data.models.CustomerDebt

/**
 * Builds the debtor filter list as a header item followed by one row per tag, matching the
 * selected tag case-insensitively.
 */
internal class DebtorsListContent(
    private val shown: List<String>,
    private val selectedTag: MutableState<String?>,
    private val showFilters: MutableState<Boolean>,
    private val viewModel: MainViewModel,
    private val showAll: State<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(lc: LazyListScope) {
        lc.item { with(FilterRowItem(selectedTag, showFilters)) { Content() } }
        lc.items(shown) { tag ->
            FilterRow(
                label = tag,
                selected = selectedTag.value?.equals(tag, ignoreCase = true) == true,
                positive = true,
            ) {
                // Tapping the selected tag clears it; picking a tag switches to the full debtor list
                selectedTag.value = if (selectedTag.value?.equals(tag, ignoreCase = true) == true) null else tag
                // Clearing a tag leaves show-all as it is; the view model is called only when
                // show-all is still off.
                if (selectedTag.value != null && !showAll.value) viewModel.setDebtorsShowAll(true)
                // The filter panel closes after every tap, whether a tag was picked or cleared.
                showFilters.value = false
            }
        }
    }
}

/**
 * Content of the debtors LazyColumn: one row per filtered debt, followed by a trailing item.
 * A row counts as selected only while select mode is on and its debt id is in the selection.
 */
internal class DebtorRowsContent(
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
        }
        // Always added, so an empty filter still yields one item.
        ls.item {
            Spacer(Modifier.height(64.dp))
        }
    }
}
