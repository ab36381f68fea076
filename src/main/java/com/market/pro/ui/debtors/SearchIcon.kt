/*
 * Draws the search magnifier icon in the muted color. Its null content description marks it as
 * decorative, so accessibility services do not announce it.
 */
package com.market.pro.ui.debtors

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.textMuted

@Composable
fun SearchIcon() {
    Icon(Icons.Filled.Search, contentDescription = null, tint = textMuted)
}
