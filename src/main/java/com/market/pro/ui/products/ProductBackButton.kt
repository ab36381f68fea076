/*
 * Renders a back-arrow icon button that invokes the caller's onBack lambda on each tap.
 */
package com.market.pro.ui.products

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.market.pro.R

@Composable
internal fun ProductBackButton(
    onBack: () -> Unit,
) {
    IconButton(onClick = onBack) {
        // The localized back string serves as the icon's content description for accessibility
        // services.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            stringResource(R.string.back),
        )
    }
}
