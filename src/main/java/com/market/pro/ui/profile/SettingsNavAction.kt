/*
 * Wraps a route callback as a no-argument action that always requests "settings".
 */
package com.market.pro.ui.profile

class SettingsNavAction(private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() = onNavigate("settings")
}
