/*
 * Hosts the returns screen as a navigation destination, passing the route's view model and a
 * stack-popping back action.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.returns.ReturnsScreen
import com.market.pro.viewmodel.MainViewModel

/**
 * The view model and controller are fixed at construction, so each call to invoke renders with the
 * same instances.
 */
class ReturnsRoute(private val viewModel: MainViewModel,
                   private val navController: NavHostController) {


    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ReturnsScreen(viewModel, { navController.popBackStack() })
    }
}
