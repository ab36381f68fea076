/*
 * Draws the filled add-person icon tinted with the accent color. Its content description lets
 * screen readers announce it as "new debtor" instead of skipping it.
 */
package com.market.pro.ui.debtors

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAddAlt1
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.accent

@Composable
fun NewDebtorIcon() {
    Icon(
        Icons.Filled.PersonAddAlt1,
        contentDescription = "Новый должник",
        tint = accent
    )
}
