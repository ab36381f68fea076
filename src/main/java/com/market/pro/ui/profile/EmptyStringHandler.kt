/*
 * Accepts any string and does nothing, serving as a no-op (String) -> Unit handler.
 */
package com.market.pro.ui.profile

object EmptyStringHandler : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
