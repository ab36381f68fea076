/*
 * Shows an empty-state row in a lazy list, with its text chosen from the current search query
 * state.
 */
package com.market.pro.ui.products

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class EmptySearchResultItem(
    private val searchQuery: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // A query that is empty or only whitespace counts as blank and gets the generic message;
        // any other query is quoted.
        EmptyState(
            if (!searchQuery.value.isBlank()) {
                "По запросу \"" +
                    searchQuery.value +
                    "\" ничего не найдено"
            } else {
                "Нет товаров"
            },
        )
    }
}
