/*
 * Composable title for the returns screen: bold text, with no size or colour set here.
 */
package com.market.pro.ui.returns

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val ReturnsTitleLambda: @Composable () -> Unit = {
    Text(
        text = "Возвраты",
        fontWeight = FontWeight.Bold,
    )
}
