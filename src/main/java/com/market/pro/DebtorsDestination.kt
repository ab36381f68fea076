/*
 * Shows the debtors screen as a navigation destination, handing it the shared view model and
 * turning its callbacks into calls on the held navigation controller.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.debtors.DebtorsScreen
import com.market.pro.viewmodel.MainViewModel

internal class DebtorsDestination(
    private val viewModel: MainViewModel,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Back pops the current entry, while the SMS-purchase callback pushes the "smsbuy" route
        // on top of it.
        DebtorsScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onNavigateToSmsBuy = { navController.navigate("smsbuy") }
        )
    }

}
