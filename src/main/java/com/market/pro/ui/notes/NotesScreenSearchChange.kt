/*
 * Writes each new search text into the shared search state, replacing the old value.
 */
package com.market.pro.ui.notes

import androidx.compose.runtime.MutableState

internal class NotesScreenSearchChange(
    private val search: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        search.value = value
    }
}
