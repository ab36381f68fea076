/*
 * A callback that does nothing, for slots needing a no-argument handler.
 */
package com.market.pro.ui.employees

internal object EmployeesScreenNoOp : () -> Unit {
    override fun invoke() {}
}
