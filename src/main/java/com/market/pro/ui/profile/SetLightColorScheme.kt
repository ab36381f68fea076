/*
 * Suspends while telling the view model's settings to use the "light" color scheme.
 */
package com.market.pro.ui.profile

import com.market.pro.viewmodel.MainViewModel

suspend fun setLightColorScheme(viewModel: MainViewModel) {
    viewModel.settings.setColorScheme("light")
}
