/*
 * Clears any error and sends the phone with the digits of the entered code for verification.
 * ShopsLoadedHandler then stores the result and picks the next stage.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.data.models.ShopVerifyResponse
import com.market.pro.viewmodel.MainViewModel

internal class VerifyOtpAction(
    private val viewModel: MainViewModel,
    private val fullPhone: String,
    private val code: MutableState<String>,
    private val verifyResp: MutableState<ShopVerifyResponse?>,
    private val stage: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearError()
        viewModel.verifyOtpListShops(
            fullPhone,
            code.value.filter { it.isDigit() },
            ShopsLoadedHandler(viewModel, verifyResp, stage),
        )
    }
}
