/*
 * Shows the detail screen for the product whose id arrives as a navigation argument. It looks that
 * id up in the view model's product list, and because it collects that list as state it recomposes
 * whenever the list changes.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.products.ProductDetailScreen
import com.market.pro.viewmodel.MainViewModel

internal class ProductDetailDestination(
    private val viewModel: MainViewModel,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument bundle gives 0, so only a product whose id is 0 could then match.
        val productId = backStackEntry.arguments?.getInt("id") ?: 0

        val allProducts by viewModel.products.collectAsState()
        // The search returns the first match, so when ids are duplicated the earliest product in
        // the list is shown.
        val product = allProducts.find { it.id == productId }
        if (product != null) {
            ProductDetailScreen(
                product = product,
                onBack = { navController.popBackStack() }
            )
        } else {
            // Unknown product id: leave the detail screen once products are loaded; keyed on that
            // flag, so a recomposition does not pop a second entry.
            val loaded = allProducts.isNotEmpty()
            LaunchedEffect(loaded) { if (loaded) navController.popBackStack() }
        }
    }

}
