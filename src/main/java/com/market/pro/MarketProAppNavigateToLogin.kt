package com.market.pro

import androidx.navigation.NavOptionsBuilder

internal object MarketProAppNavigateToLogin : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navOptions: NavOptionsBuilder) {
        // Removes the login entry too, so back cannot return to it.
        navOptions.popUpTo("login") { inclusive = true }
    }
}
