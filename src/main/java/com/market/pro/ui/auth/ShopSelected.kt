/*
 * Handles a tap on one listed shop, using the stored verified response. Without that response the
 * tap does nothing.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.data.models.ShopSummary
import com.market.pro.data.models.ShopVerifyResponse
import com.market.pro.viewmodel.MainViewModel

internal class ShopSelected(
    private val viewModel: MainViewModel,
    private val shop: ShopSummary,
    private val verifyResp: MutableState<ShopVerifyResponse?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearError()
        val response = verifyResp.value ?: return
        // The response already covers its own shop, so that shop is applied directly. Any other
        // shop is entered through enterShop with the response token.
        if (shop.storeCode == response.shop.storeCode) {
            viewModel.applyVerified(response)
        } else {
            viewModel.enterShop(response.token, shop.storeCode, NoOpEnterCallback)
        }
    }
}
