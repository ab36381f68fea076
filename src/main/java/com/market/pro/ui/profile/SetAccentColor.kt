/*
 * Suspends while passing the hex string unchanged to the settings accent setter.
 */
package com.market.pro.ui.profile

import com.market.pro.viewmodel.MainViewModel

suspend fun setAccentColor(viewModel: MainViewModel, hex: String) {
    viewModel.settings.setAccent(hex)
}
