package com.market.pro

import androidx.navigation.NavHostController

/**
 * As a () -> Unit, it fits any back callback parameter.
 */
class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
