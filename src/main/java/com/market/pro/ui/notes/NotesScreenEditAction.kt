/*
 * Composable add icon button for a row of actions; its tap handler is built from the caller's
 * editing and showEditor states, so whatever it writes lands in state the screen already holds.
 */
package com.market.pro.ui.notes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.market.pro.data.models.ServerNote

internal class NotesScreenEditAction(
    private val editing: MutableState<ServerNote?>,
    private val showEditor: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        IconButton(
            content = { Icon(Icons.Filled.Add, contentDescription = null) },
            onClick = remember {
                NotesScreenOpenEditor(
                    editing,
                    showEditor,
                )
            },
        )
    }
}
