/*
 * A do-nothing callback object, usable wherever an empty no-argument handler is needed.
 */
package com.market.pro.ui.products

internal object ProductDetailScreenOnEmpty : (() -> Unit) {
    override fun invoke() {
    }
}
