/*
 * A no-argument callback that only hides the SMS panel by setting showSms to false.
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState

internal class HideSmsAction(private val showSms: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        showSms.value = false
    }
}
