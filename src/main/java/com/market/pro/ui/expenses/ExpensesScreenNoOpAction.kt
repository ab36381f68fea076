/*
 * A single shared no-argument callback whose invoke does nothing when called.
 */
package com.market.pro.ui.expenses

internal object ExpensesScreenNoOpAction : () -> Unit {

    override fun invoke() {}
}
