/*
 * Navigation destination that shows the receiving screen backed by the shared view model. Its
 * single callback pops the back stack, returning to whichever destination sits below it.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.market.pro.ui.warehouse.ReceivingScreen
import com.market.pro.viewmodel.MainViewModel

internal class ReceivingRoute(
    private val viewModel: MainViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ReceivingScreen(viewModel, { navController.popBackStack() })
    }
}
