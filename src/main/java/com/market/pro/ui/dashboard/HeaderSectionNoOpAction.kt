/*
 * Callback that does nothing when invoked, for callers that require some action.
 */
package com.market.pro.ui.dashboard

object HeaderSectionNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
