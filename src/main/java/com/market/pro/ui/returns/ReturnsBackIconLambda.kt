/*
 * Reusable composable lambda that draws the filled back-arrow icon, tinted with the theme's
 * textPrimary colour and given a content description for accessibility services.
 */
package com.market.pro.ui.returns

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.market.pro.ui.theme.textPrimary

internal val ReturnsBackIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = "Назад",
        tint = textPrimary,
    )
}
