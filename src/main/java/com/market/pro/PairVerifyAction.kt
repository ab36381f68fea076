/*
 * Sends the typed pairing code for the given store through the view model, shows the reported
 * message as a long toast and closes the pairing dialog.
 */
package com.market.pro

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.market.pro.viewmodel.MainViewModel

internal class PairVerifyAction(
    private val viewModel: MainViewModel,
    private val store: String,
    private val pairDlgCode: MutableState<String>,
    private val ctx: Context,
    private val pairDialog: MutableState<Pair<String, String>?>,
) : () -> Unit {
    override fun invoke() {
        // Non-digits are stripped again before sending, and the toast uses the application
        // context.
        viewModel.pairVerifyBearer(store, pairDlgCode.value.filter { it.isDigit() }) {
                msg ->
            Toast.makeText(
                    ctx.applicationContext,
                    msg,
                    Toast.LENGTH_LONG
                )
                .show()
        }
        // The dialog closes at once, whatever message the callback later reports.
        pairDialog.value = null
    }
}
