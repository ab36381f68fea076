/*
 * Shows the shop login screen with the shared view model; this destination holds no navigation
 * controller, so it makes no navigation calls itself.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.market.pro.ui.auth.ShopLoginScreen
import com.market.pro.viewmodel.MainViewModel

internal class ShopLoginDestination(
    private val viewModel: MainViewModel
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ShopLoginScreen(viewModel)
    }

}
