/*
 * Shows the dashboard as a navigation destination and lets it move on to other destinations
 * through the controller.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.dashboard.DashboardScreen
import com.market.pro.viewmodel.MainViewModel

class DashboardRoute(private val viewModel: MainViewModel,
                     private val navController: NavHostController) {


    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Whatever route value the screen emits goes to navigate unchanged, so it must name a
        // destination in the graph; no back action is given here.
        DashboardScreen(viewModel, { navController.navigate(it) })
    }
}
