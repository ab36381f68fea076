/*
 * Hosts the employees screen as a navigation destination, backed by the view model the route
 * holds.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.employees.EmployeesScreen
import com.market.pro.viewmodel.MainViewModel

class EmployeesRoute(private val viewModel: MainViewModel,
                     private val navController: NavHostController) {


    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Going back pops the current entry, which returns to whichever destination opened this
        // one.
        EmployeesScreen(viewModel, { navController.popBackStack() })
    }
}
