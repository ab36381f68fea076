/*
 * Takes the result of OTP verification and stores it. It applies the result at once when exactly
 * one shop is listed, and otherwise shows the "pick" stage.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.data.models.ShopVerifyResponse
import com.market.pro.viewmodel.MainViewModel

internal class ShopsLoadedHandler(
    private val viewModel: MainViewModel,
    private val verifyResp: MutableState<ShopVerifyResponse?>,
    private val stage: MutableState<String>,
) : (ShopVerifyResponse?) -> Unit {
    override fun invoke(response: ShopVerifyResponse?) {
        // A null result leaves the stored response and the stage unchanged.
        if (response == null) {
            return
        }

        verifyResp.value = response
        // Null shops counts as zero, so zero shops or two or more shops both go to "pick".
        if (response.shops.orEmpty().size == 1) {
            viewModel.applyVerified(response)
        } else {
            stage.value = "pick"
        }
    }
}
