/*
 * A text-change callback that stores each new text in tagSearch, replacing the old value.
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState

internal class TagSearchChangeAction(private val tagSearch: MutableState<String>) : (String) -> Unit {

    override fun invoke(text: String) {
        tagSearch.value = text
    }
}
