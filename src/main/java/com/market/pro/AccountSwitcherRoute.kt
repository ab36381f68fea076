/*
 * Wraps the account switcher screen as a navigation destination, giving it the view model it holds
 * and a back action that pops the controller's back stack.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.accounts.AccountSwitcherScreen
import com.market.pro.viewmodel.MainViewModel

class AccountSwitcherRoute(private val viewModel: MainViewModel,
                           private val navController: NavHostController) {


    /**
     * Neither the animation scope nor the back stack entry is passed on, so the screen reads no
     * route arguments.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AccountSwitcherScreen(viewModel, { navController.popBackStack() })
    }
}
