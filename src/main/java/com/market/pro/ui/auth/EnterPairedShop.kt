/*
 * Enters the store in pairStore with the verified response's token, as the success step after
 * pairing is verified.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.data.models.ShopVerifyResponse
import com.market.pro.viewmodel.MainViewModel

internal class EnterPairedShop(
    private val viewModel: MainViewModel,
    private val response: ShopVerifyResponse,
    private val pairStore: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // pairStore is read when this runs, not when it is built, so the store resolved by the QR
        // step is used.
        viewModel.enterShop(response.token, pairStore.value, NoOpShopCallback)
    }
}
