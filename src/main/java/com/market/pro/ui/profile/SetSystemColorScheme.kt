/*
 * Suspends while telling the view model's settings to use the "system" color scheme.
 */
package com.market.pro.ui.profile

import com.market.pro.viewmodel.MainViewModel

suspend fun setSystemColorScheme(viewModel: MainViewModel) {
    viewModel.settings.setColorScheme("system")
}
