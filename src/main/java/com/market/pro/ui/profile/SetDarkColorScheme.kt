/*
 * Suspends while telling the view model's settings to use the "dark" color scheme.
 */
package com.market.pro.ui.profile

import com.market.pro.viewmodel.MainViewModel

suspend fun setDarkColorScheme(viewModel: MainViewModel) {
    viewModel.settings.setColorScheme("dark")
}
