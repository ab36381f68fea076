/*
 * Builds navigation options for bottom-bar tab switches, so each tab keeps a single copy and its
 * saved back stack.
 */
package com.market.pro

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class MarketBottomBarNavigate(
    private val navController: NavHostController
) : Function1<NavOptionsBuilder, Unit> {

    override fun invoke(navOptions: NavOptionsBuilder) {
        // Pops back to the start destination and saves the popped entries' state for a later
        // restore.
        navOptions.popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        navOptions.launchSingleTop = true
        navOptions.restoreState = true
    }

}
