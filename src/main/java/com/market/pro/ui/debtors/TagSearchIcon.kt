/*
 * Draws the same muted search icon as SearchIcon, but under a tag-search name. Its null content
 * description keeps screen readers from announcing it.
 */
package com.market.pro.ui.debtors

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.textMuted

@Composable
fun TagSearchIcon() {
    Icon(Icons.Filled.Search, contentDescription = null, tint = textMuted)
}
