/*
 * Handles a pairing QR result. It either moves the screen to the "pairOtp" stage for the resolved
 * store, or enters that store at once with the verified token.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.data.models.PairQrResponse
import com.market.pro.data.models.ShopVerifyResponse
import com.market.pro.viewmodel.MainViewModel

internal class PairQrHandler(
    private val pairStore: MutableState<String>,
    private val pairPhoneMasked: MutableState<String>,
    private val pairCode: MutableState<String>,
    private val stage: MutableState<String>,
    private val viewModel: MainViewModel,
    private val response: ShopVerifyResponse,
) : (PairQrResponse) -> Unit {
    override fun invoke(resp: PairQrResponse) {
        if (resp.needsOtp) {
            pairStore.value = resp.resolvedStore.orEmpty()
            pairPhoneMasked.value = resp.phoneMasked.orEmpty()
            // Clearing pairCode stops a code typed earlier from showing on the new OTP stage. A
            // missing store or phone becomes an empty string.
            pairCode.value = ""
            stage.value = "pairOtp"
        } else {
            // With no OTP needed and no resolved store, nothing changes.
            resp.resolvedStore?.let { viewModel.enterShop(response.token, it, NoOpCallback) }
        }
    }
}
