/*
 * Supplies the top bar's action row. When canManage is true it shows one add button whose click
 * sets showAdd to true. Otherwise it adds nothing.
 */
package com.market.pro.ui.suppliers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.market.pro.R

internal class SuppliersScreenTopBarActions(
    private val canManage: Boolean,
    private val showAdd: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // canManage is fixed at construction, so the button's presence changes only when a new
        // instance is built. Unlike SuppliersScreenAddAction, which ignores the click, the control
        // is hidden.
        if (canManage) {
            IconButton(onClick = { showAdd.value = true }) {
                Icon(
                    Icons.Default.Add,
                    contentDescription = stringResource(R.string.add_supplier),
                )
            }
        }
    }
}
