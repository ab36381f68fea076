/*
 * Renders the list row that removes the tag filter: it shows as selected while no tag is chosen.
 */
package com.market.pro.ui.debtors

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class FilterRowItem(
    private val selectedTag: MutableState<String?>,
    private val showFilters: MutableState<Boolean>,
) {

    @Composable
    internal fun LazyItemScope.Content() {
        // A tap sets selectedTag to null and also hides the filter panel.
        FilterRow(
            label = "Все теги",
            selected = selectedTag.value == null,
            onClick = {
                selectedTag.value = null
                showFilters.value = false
            },
        )
    }
}
