/*
 * Top-bar actions for the employees screen. An add button appears only when canManage is true, and
 * its click goes through EmployeesShowAddClick, built on the shared showAdd state.
 */
package com.market.pro.ui.employees

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class EmployeesTopBarActions(
    private val canManage: Boolean,
    private val showAdd: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(
        scope: RowScope
    ) {
        if (canManage) {
            // remember has no key, so the click handler is created on the first composition and
            // reused afterwards. The remaining arguments spell out IconButton's usual defaults.
            IconButton(
                onClick = remember { EmployeesShowAddClick(showAdd) },
                modifier = Modifier,
                enabled = true,
                colors = IconButtonDefaults.iconButtonColors(),
                interactionSource = null,
                content = { Icon(Icons.Filled.Add, contentDescription = null) }
            )
        }
    }
}
