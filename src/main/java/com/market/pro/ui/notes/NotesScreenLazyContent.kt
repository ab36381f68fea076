/*
 * Fills a lazy list with one NoteRow per note in filtered, in list order, giving each row edit and
 * delete handlers built from that note.
 */
package com.market.pro.ui.notes

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.market.pro.data.models.ServerNote
import com.market.pro.viewmodel.MainViewModel

internal class NotesScreenLazyContent(
    private val filtered: List<ServerNote>,
    private val editing: MutableState<ServerNote?>,
    private val showEditor: MutableState<Boolean>,
    private val viewModel: MainViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.items(filtered) { note ->
            NoteRow(
                note,
                remember(note) { NotesScreenEditNote(note, editing, showEditor) },
                NotesScreenDeleteNote(viewModel, note),
            )
        }
    }
}
