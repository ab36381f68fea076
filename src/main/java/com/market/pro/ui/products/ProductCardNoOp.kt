/*
 * Click handler that does nothing, for product cards with no action.
 */
package com.market.pro.ui.products

internal object ProductCardNoOp : () -> Unit {
    override fun invoke() {
    }
}
