/*
 * Stores each new notes text in the state passed in.
 */
package com.market.pro.ui.orders

import androidx.compose.runtime.MutableState

class NotesChanged(private val notes: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        notes.value = text
    }
}
