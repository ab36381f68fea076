/*
 * Callback that does nothing; ShopSelected passes it to enterShop when entering a different shop.
 */
package com.market.pro.ui.auth

internal object NoOpEnterCallback : () -> Unit { override fun invoke() {} }
