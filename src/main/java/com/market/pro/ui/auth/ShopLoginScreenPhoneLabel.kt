/*
 * Draws fixed sample digits in the theme's muted color, through a stateless object accepted
 * wherever a no-argument composable lambda fits.
 */
package com.market.pro.ui.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.market.pro.ui.theme.textMuted

/** Phone number placeholder. */
internal object ShopLoginScreenPhoneLabel : @Composable () -> Unit {
    @Composable
    override fun invoke() = Text("90 000 00 00", color = textMuted)
}
