/*
 * Supplies an (Int) -> Unit handler whose invoke ignores the id.
 */
package com.market.pro.ui.sales

internal object NoOpIntHandler : (Int) -> Unit {
    override fun invoke(id: Int) {
    }
}
