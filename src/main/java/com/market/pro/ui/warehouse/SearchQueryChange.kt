/*
 * Adapts a search field's change callback by writing each new text into query.
 */
package com.market.pro.ui.warehouse

import androidx.compose.runtime.MutableState

internal class SearchQueryChange(
    private val query: MutableState<String>
) : Function1<String, Unit> {

    override fun invoke(value: String) {
        query.value = value
    }
}
