/*
 * Stores raw tag text; DebtorsCreateAction splits it on commas and drops blank tags.
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState

internal class DebtorsNewTagsChange(private val newTags: MutableState<String>) : (String) -> Unit {
    override fun invoke(v: String) { newTags.value = v }
}
