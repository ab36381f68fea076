/*
 * Draws a back arrow icon button that simply invokes the caller's onBack lambda when tapped.
 */
package com.market.pro.ui.sales

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.textPrimary

@Composable
internal fun SaleDetailScreenBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // The auto-mirrored arrow flips in right-to-left layouts, and the content description
        // gives screen readers a label.
        Icon(
            imageVector        = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Назад",
            tint               = textPrimary
        )
    }
}
