/*
 * Navigation destination for the product list that hands the shared view model to the screen. A
 * selected product id becomes a route string, so id 42 navigates to "productDetail/42".
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.market.pro.ui.products.ProductsScreen
import com.market.pro.viewmodel.MainViewModel

internal class ProductsRoute(
    private val viewModel: MainViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ProductsScreen(viewModel, { productId: Int -> navController.navigate("productDetail/$productId") })
    }
}
