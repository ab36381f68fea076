/*
 * Shows the expenses screen as a navigation destination, handing it the shared view model and the
 * controller needed for going back.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.expenses.ExpensesScreen
import com.market.pro.viewmodel.MainViewModel

internal class ExpensesDestination(
    private val viewModel: MainViewModel,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Back pops only the current entry, which returns to the entry beneath it on the stack.
        ExpensesScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() }
        )
    }

}
