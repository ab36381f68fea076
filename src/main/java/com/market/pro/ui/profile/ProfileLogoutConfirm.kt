package com.market.pro.ui.profile

import androidx.compose.runtime.MutableState
import com.market.pro.viewmodel.MainViewModel

// Closes the logout dialog and logs the user out.
internal class ProfileLogoutConfirm(
    private val viewModel: MainViewModel,
    private val showLogout: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmLogout()
    }
    private fun confirmLogout() {
        // The flag is cleared before logout runs, so the dialog closes even if logout throws.
        showLogout.value = false
        viewModel.logout()
    }
}
