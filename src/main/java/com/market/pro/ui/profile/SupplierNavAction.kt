/*
 * Wraps a route callback as a no-argument action that always requests "suppliers".
 */
package com.market.pro.ui.profile

class SupplierNavAction(private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() = onNavigate("suppliers")
}
