/*
 * Callback that does nothing; PairQrHandler passes it to enterShop when no follow-up is needed.
 */
package com.market.pro.ui.auth

internal object NoOpCallback : () -> Unit { override fun invoke() {} }
