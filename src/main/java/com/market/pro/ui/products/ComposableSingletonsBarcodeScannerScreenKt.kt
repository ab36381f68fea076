/*
 * Keeps two reusable composable lambdas for the barcode scanner screen, a white label and a white
 * back arrow, created once as object fields.
 */
package com.market.pro.ui.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ComposableSingletonsBarcodeScannerScreenKt {
    /**
     * The RowScope receiver matches the content slot of a Material3 Button.
     */
    internal val allowButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Разрешить", color = Color.White)
    }

    internal val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Назад", tint = Color.White)
    }
}
