/*
 * Draws a back button whose click calls the onBack callback given at construction.
 */
package com.market.pro.ui.suppliers

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.market.pro.R

internal class SuppliersScreenBackButton(
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The description comes from the back string resource, so screen readers announce the
        // button. The auto-mirrored arrow flips in right-to-left layouts.
        IconButton(onClick = onBack) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.back),
            )
        }
    }
}
