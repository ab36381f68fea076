/*
 * A callback that does nothing when invoked, for places that require an action.
 */
package com.market.pro.ui.returns

private object ReturnsScreenNoOp : () -> Unit {
    override fun invoke() {}
}
