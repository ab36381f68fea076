/*
 * Callable that hides the logout prompt by writing false into the shared showLogout state.
 */
package com.market.pro.ui.profile

import androidx.compose.runtime.MutableState

internal class ProfileDismissLogout(private val showLogout: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        dismissLogout()
    }
    private fun dismissLogout() {
        showLogout.value = false
    }
}
