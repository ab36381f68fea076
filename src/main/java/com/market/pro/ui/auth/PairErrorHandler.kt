/*
 * Passes an error message to the view model's error state so that the screen can show it.
 */
package com.market.pro.ui.auth

import com.market.pro.viewmodel.MainViewModel

internal class PairErrorHandler(
    private val viewModel: MainViewModel,
) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.setError(message)
    }
}
