/*
 * Sends the screen back to the "pick" stage and clears both the typed pairing code and any error
 * shown.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.viewmodel.MainViewModel

internal class ResetPairToPick(
    private val viewModel: MainViewModel,
    private val stage: MutableState<String>,
    private val pairCode: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        stage.value = "pick"
        pairCode.value = ""
        viewModel.clearError()
    }
}
