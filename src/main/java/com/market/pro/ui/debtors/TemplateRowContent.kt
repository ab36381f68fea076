/*
 * Fills a lazy row with one chip per SMS template; a chip is selected when its id equals
 * selectedTplId, and tapping it stores that id.
 */
package com.market.pro.ui.debtors

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.market.pro.data.models.SmsTemplate

internal class TemplateRowContent(
    private val templates: State<List<SmsTemplate>>,
    private val selectedTplId: MutableState<String>,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyRow: LazyListScope) {
        // The list is read once per invoke, so each index in the item lambdas refers to that same
        // list.
        val list = templates.value
        lazyRow.items(list.size) { index ->
            val t: SmsTemplate = list[index]
            val selected = selectedTplId.value == t.id
            TagChip(
                label = t.title,
                selected = selected,
                onClick = {
                    selectedTplId.value = t.id
                },
            )
        }
    }
}
