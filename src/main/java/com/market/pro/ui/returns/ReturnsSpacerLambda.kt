/*
 * Composable that emits a fixed 24dp vertical gap; its LazyItemScope receiver means it can only
 * run as a lazy list item.
 */
package com.market.pro.ui.returns

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val ReturnsSpacerLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(24.dp))
}
