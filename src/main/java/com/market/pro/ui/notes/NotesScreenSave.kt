/*
 * Passes editor input to the view model, then hides the editor.
 */
package com.market.pro.ui.notes

import androidx.compose.runtime.MutableState

import com.market.pro.viewmodel.MainViewModel

internal class NotesScreenSave(
    private val viewModel: MainViewModel,
    private val showEditor: MutableState<Boolean>,
) : (Int?, String, String) -> Unit {
    override fun invoke(id: Int?, title: String, body: String) {
        // A non-null id updates that note and a null id creates a new one; the editor closes
        // either way.
        if (id != null) {
            viewModel.updateNote(id, title, body)
        } else {
            viewModel.createNote(title, body)
        }
        showEditor.value = false
    }
}
