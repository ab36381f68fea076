/*
 * Click handler that opens the appearance settings by setting its flag to true.
 */
package com.market.pro.ui.profile

import androidx.compose.runtime.MutableState

class ShowAppearanceClick(private val showAppearance: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAppearance.value = true
    }
}
