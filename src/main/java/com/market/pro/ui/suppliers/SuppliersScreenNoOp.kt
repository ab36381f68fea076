/*
 * A single shared click handler that does nothing.
 */
package com.market.pro.ui.suppliers

internal data object SuppliersScreenNoOp : () -> Unit {
    override fun invoke() = Unit
}
