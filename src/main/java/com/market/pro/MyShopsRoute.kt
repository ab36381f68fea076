/*
 * Hosts the shops screen as a navigation destination with two exits: back, which pops the stack,
 * and a scan action that pushes the qrscan destination.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.shops.MyShopsScreen
import com.market.pro.viewmodel.MainViewModel

class MyShopsRoute(private val viewModel: MainViewModel,
                   private val navController: NavHostController) {


    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // These arguments are positional, so the two callbacks must stay in the screen's parameter
        // order.
        MyShopsScreen(
            viewModel,
            { navController.popBackStack() },
            { navController.navigate("qrscan") }
        )
    }
}
