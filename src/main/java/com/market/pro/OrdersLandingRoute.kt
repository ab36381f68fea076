/*
 * Navigation destination that renders the orders landing screen with the shared view model. Its
 * back action pops the back stack, and its other action navigates to the "receiving" route.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.market.pro.ui.orders.OrdersLandingScreen
import com.market.pro.viewmodel.MainViewModel

internal class OrdersLandingRoute(
    private val viewModel: MainViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        OrdersLandingScreen(
            viewModel,
            { navController.popBackStack() },
            { navController.navigate("receiving") }
        )
    }
}
