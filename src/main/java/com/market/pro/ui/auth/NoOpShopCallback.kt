/*
 * Callback that does nothing; EnterPairedShop passes it to enterShop after pairing is verified.
 */
package com.market.pro.ui.auth

internal object NoOpShopCallback : () -> Unit { override fun invoke() {} }
