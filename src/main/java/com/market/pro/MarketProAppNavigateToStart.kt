/*
 * Supplies navigation options that pop up to and including destination id 0 before navigating.
 */
package com.market.pro

import androidx.navigation.NavOptionsBuilder

internal object MarketProAppNavigateToStart : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navOptions: NavOptionsBuilder) {
        navOptions.popUpTo(0) { inclusive = true }
    }
}
