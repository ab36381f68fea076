/*
 * Hosts the settings screen as a navigation destination, giving it the route's view model and a
 * back action.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.settings.SettingsScreen
import com.market.pro.viewmodel.MainViewModel

class SettingsRoute(private val viewModel: MainViewModel,
                    private val navController: NavHostController) {


    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Settings can leave only by popping the stack, since it gets no callback to navigate
        // elsewhere.
        SettingsScreen(viewModel, { navController.popBackStack() })
    }
}
