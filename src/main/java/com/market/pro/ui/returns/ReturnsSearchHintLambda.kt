/*
 * Composable hint for the returns search field, rendered as plain 13sp text with no other styling.
 */
package com.market.pro.ui.returns

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val ReturnsSearchHintLambda: @Composable () -> Unit = {
    Text(
        text = "Поиск по товару, кассиру, причине",
        fontSize = 13.sp,
    )
}
