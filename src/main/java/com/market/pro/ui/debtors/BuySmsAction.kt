/*
 * Closes the SMS panel by clearing showSms, then runs the onBuySms callback, in that order.
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState

internal class BuySmsAction(
    private val onBuySms: () -> Unit,
    private val showSms: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showSms.value = false
        onBuySms()
    }
}
