/*
 * Submits the pairing OTP for the store in pairStore. On success, EnterPairedShop enters that
 * store with the same verified token.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.data.models.ShopVerifyResponse
import com.market.pro.viewmodel.MainViewModel

internal class PairVerifySubmit(
    private val viewModel: MainViewModel,
    private val verifyResp: MutableState<ShopVerifyResponse?>,
    private val pairStore: MutableState<String>,
    private val pairCode: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearError()
        // Without a verified response there is no token, so nothing is sent. The error is still
        // cleared first.
        val response = verifyResp.value ?: return
        viewModel.pairVerifySession(
            response.token,
            pairStore.value,
            pairCode.value.filter { it.isDigit() },
            EnterPairedShop(viewModel, response, pairStore),
        )
    }
}
