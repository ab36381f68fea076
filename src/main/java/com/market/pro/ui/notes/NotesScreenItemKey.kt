/*
 * Maps a list index to the key the given function derives from that note.
 */
package com.market.pro.ui.notes

import com.market.pro.data.models.ServerNote

class NotesScreenItemKey(
    private val key: (ServerNote) -> Any,
    private val items: List<ServerNote>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
