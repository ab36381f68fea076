/*
 * Wraps the controller's popBackStack as a no-argument callback and drops its Boolean result.
 */
package com.market.pro

import androidx.navigation.NavHostController

internal class PopBackStackAction(
    private val navController: NavHostController
) : Function0<Unit> {

    override fun invoke() {
        navController.popBackStack()
    }

}
