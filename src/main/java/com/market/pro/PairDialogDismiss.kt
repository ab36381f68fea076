/*
 * Closes the pairing dialog by setting its shared state to null.
 */
package com.market.pro

import androidx.compose.runtime.MutableState

internal class PairDialogDismiss(private val pairDialog: MutableState<Pair<String, String>?>) :
    () -> Unit {
    override fun invoke() {
        pairDialog.value = null
    }
}
