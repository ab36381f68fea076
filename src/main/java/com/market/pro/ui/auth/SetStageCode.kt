/*
 * Moves the auth screen to the "code" stage; RequestOtp hands it to requestOtp.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState

internal class SetStageCode(
    private val stage: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        stage.value = "code"
    }
}
