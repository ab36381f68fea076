package com.market.pro.ui.debtors

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.market.pro.viewmodel.MainViewModel

/**
 * Builds the debtor filter list as a header item followed by one row per tag, matching the
 * selected tag case-insensitively.
 */
private class DebtorsListContent(
    private val shown: List<String>,
    private val selectedTag: MutableState<String?>,
    private val showFilters: MutableState<Boolean>,
    private val viewModel: MainViewModel,
    private val showAll: State<Boolean>,
) : LazyListScope.() -> Unit {
    override fun invoke(lc: LazyListScope) {
        lc.item { DebtorsFilterHeader(selectedTag, showFilters) }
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
