/*
 * The back button for the employees top bar: an IconButton that shows the back arrow and calls
 * onBack when tapped.
 */
package com.market.pro.ui.employees

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class EmployeesTopBarBack(
    private val onBack: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The auto-mirrored icon flips in right-to-left layouts. onBack is passed straight
        // through, so each tap calls it directly.
        IconButton(
            onClick = onBack,
            modifier = Modifier,
            enabled = true,
            colors = IconButtonDefaults.iconButtonColors(),
            interactionSource = null,
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
        )
    }
}
