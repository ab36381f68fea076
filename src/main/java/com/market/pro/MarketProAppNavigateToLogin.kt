package com.market.pro

import androidx.navigation.NavOptionsBuilder

internal object MarketProAppNavigateToLogin : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navOptions: NavOptionsBuilder) {
        // Removes the login entry too, so back cannot return to it.
        navOptions.popUpTo("login") { inclusive = true }
        // A role change has already reset the graph onto this tab, so no second copy.
        navOptions.launchSingleTop = true
    }
}
