/*
 * Clears any error, then asks for an OTP for the full phone number and passes SetStageCode so the
 * stage can switch to "code".
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.viewmodel.MainViewModel

internal class RequestOtp(
    private val viewModel: MainViewModel,
    private val fullPhone: String,
    private val stage: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearError()
        viewModel.requestOtp(fullPhone, SetStageCode(stage))
    }
}
