/*
 * Starts sending the chosen template to the listed phones, then launches the send in scope with a
 * callback holding the view model, busy, info and smsBalance.
 */
package com.market.pro.ui.debtors

import androidx.compose.runtime.MutableState
import com.market.pro.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SendSmsAction(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val info: MutableState<String>,
    private val viewModel: MainViewModel,
    private val smsPhones: List<String>,
    private val selectedTplId: MutableState<String>,
    private val smsBalance: MutableState<Int>,
) : () -> Unit {

    override fun invoke() {
        // busy is set and info cleared before the coroutine starts, so the label changes at once.
        busy.value = true
        info.value = ""
        scope.launch {
            viewModel.sendShopSms(smsPhones, selectedTplId.value, SendShopSmsCallback(viewModel, busy, info, smsBalance))
        }
    }
}
