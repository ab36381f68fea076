package com.market.pro.ui.sales

/**
 * Handler that ignores the id, for callers that need an (Int) -> Unit with no effect.
 */
private object NoOpIntHandler : (Int) -> Unit {
    override fun invoke(id: Int) {
    }
}
