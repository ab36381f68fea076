/*
 * Adapts a route callback into a no-argument action that navigates to "debtors".
 */
package com.market.pro.ui.profile

class DebtorNavAction(private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() = onNavigate("debtors")
}
