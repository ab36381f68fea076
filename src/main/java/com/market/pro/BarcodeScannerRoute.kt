/*
 * Navigation destination that opens the barcode scanner: one callback just leaves the screen, and
 * the other takes a scanned code, leaves the screen and asks the view model to pair with that
 * code.
 */
package com.market.pro

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.market.pro.ui.products.BarcodeScannerScreen
import com.market.pro.viewmodel.MainViewModel

internal class BarcodeScannerRoute(
    private val navController: NavHostController,
    private val viewModel: MainViewModel,
    private val pairDlgCodeState: MutableState<String>,
    private val pairDialogState: MutableState<Pair<String, String>?>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val pairCtx = LocalContext.current
        BarcodeScannerScreen(
            { navController.popBackStack() },
            { code ->
                navController.popBackStack()
                // The back stack is popped before pairing starts. The first callback clears the
                // code field to an empty string and then sets the store and masked pair, so the
                // pair dialog opens with a blank field. The second callback shows a long toast
                // through the application context.
                viewModel.pairByQrSmart(code, { store, masked -> pairDlgCodeState.value = ""; pairDialogState.value = store to masked }, { msg -> Toast.makeText(pairCtx.applicationContext, msg, Toast.LENGTH_LONG).show() })
            }
        )
    }
}
