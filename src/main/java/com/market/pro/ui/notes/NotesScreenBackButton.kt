/*
 * Composable back icon button held as an object, so it can be passed where a composable lambda is
 * expected; each tap calls the onBack given at construction.
 */
package com.market.pro.ui.notes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class NotesScreenBackButton(
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            content = { Icon(Icons.Filled.ArrowBack, contentDescription = null) },
            onClick = onBack,
        )
    }
}
