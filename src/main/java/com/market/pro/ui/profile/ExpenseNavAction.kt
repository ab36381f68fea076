/*
 * Wraps a route callback as a no-argument action that always requests "expenses".
 */
package com.market.pro.ui.profile

class ExpenseNavAction(private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() = onNavigate("expenses")
}
