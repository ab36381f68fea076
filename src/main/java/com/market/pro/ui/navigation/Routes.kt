package com.market.pro.ui.navigation

/** Routes named by ProfileScreen; each is registered in MarketProNavGraph. */
object Routes {
    const val DEBUG_SETTINGS = "settings"
    // No update-centre screen exists; the settings screen is the nearest registered route.
    const val UPDATE_CENTER = "settings"
}
