/*
 * Navigation destination for the sales list that passes the shared view model to the screen. A
 * chosen sale id is built into a route, so id 7 navigates to "saleDetail/7".
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.market.pro.ui.sales.SalesScreen
import com.market.pro.viewmodel.MainViewModel

internal class SalesRoute(
    private val viewModel: MainViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SalesScreen(viewModel, { saleId: Int -> navController.navigate("saleDetail/$saleId") })
    }
}
