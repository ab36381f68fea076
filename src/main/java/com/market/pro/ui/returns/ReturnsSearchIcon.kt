/*
 * Draws the filled search icon tinted with the given accent color. It has no content description,
 * which marks it as decorative for accessibility.
 */
package com.market.pro.ui.returns

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ReturnsSearchIcon(redAccent: Color) {
    Icon(
        imageVector = Icons.Filled.Search,
        contentDescription = null,
        tint = redAccent,
    )
}
