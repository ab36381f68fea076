package com.market.pro.ui.settings

/** Пустое действие. */
private object SettingsEmptyAction : () -> Unit {
    /**
     * Does nothing; fits any slot that requires a () -> Unit callback.
     */
    override fun invoke() {
        // Намеренно пусто.
    }
}
