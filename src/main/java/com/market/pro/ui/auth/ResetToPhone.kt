/*
 * Sends the screen back to the "phone" stage and clears both the typed OTP code and any error
 * shown.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.viewmodel.MainViewModel

internal class ResetToPhone(
    private val viewModel: MainViewModel,
    private val stage: MutableState<String>,
    private val code: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        stage.value = "phone"
        code.value = ""
        viewModel.clearError()
    }
}
