/*
 * Integer callback that ignores its value, for handlers that need no action.
 */
package com.market.pro.ui.products

internal object NoOpIntCallback : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
