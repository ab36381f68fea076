/*
 * Navigation destination that shows the SMS purchase screen backed by the shared view model. Its
 * single callback pops the back stack, returning to whichever destination sits below it.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.market.pro.ui.sms.SmsPurchaseScreen
import com.market.pro.viewmodel.MainViewModel

internal class SmsPurchaseRoute(
    private val viewModel: MainViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SmsPurchaseScreen(viewModel, { navController.popBackStack() })
    }
}
