/*
 * Dismiss handler: resets the logout dialog flag only, leaving the session untouched.
 */
package com.market.pro.ui.settings

import androidx.compose.runtime.MutableState

internal class DismissLogoutAction(private val showLogoutDialog: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        showLogoutDialog.value = false
    }
}
