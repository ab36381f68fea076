/*
 * Confirm handler for the logout dialog: a no-argument function that hides the dialog and then
 * logs out.
 */
package com.market.pro.ui.settings

import androidx.compose.runtime.MutableState

import com.market.pro.viewmodel.MainViewModel

internal class ConfirmLogoutAction(
    private val viewModel: MainViewModel,
    private val showLogoutDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Cleared before logout, so the flag is reset even if logout throws.
        showLogoutDialog.value = false
        viewModel.logout()
    }
}
