/*
 * A private text callback that discards every string it receives.
 */
package com.market.pro.ui.debtors

private object IgnoreTextAction : (String) -> Unit {

    override fun invoke(text: String) {
        // Intentionally does nothing.
    }
}
