/*
 * Navigation destination that renders the warehouse screen from the shared view model alone. It
 * holds no navigation controller, so this route never moves between destinations itself.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.market.pro.ui.warehouse.WarehouseScreen
import com.market.pro.viewmodel.MainViewModel

internal class WarehouseRoute(
    private val viewModel: MainViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        WarehouseScreen(viewModel)
    }
}
