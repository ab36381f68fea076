/*
 * Renders the analytics screen for a navigation destination, with the view model held by the
 * route.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.analytics.AnalyticsScreen
import com.market.pro.viewmodel.MainViewModel

class AnalyticsRoute(private val viewModel: MainViewModel,
                     private val navController: NavHostController) {


    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The back lambda pops whatever entry is currently on top of the stack, not a fixed route.
        AnalyticsScreen(viewModel, { navController.popBackStack() })
    }
}
