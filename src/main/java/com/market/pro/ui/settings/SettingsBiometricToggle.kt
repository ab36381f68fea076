/*
 * Turns a biometric-lock switch value into a write to the view model's settings, launched on the
 * given coroutine scope.
 */
package com.market.pro.ui.settings

import com.market.pro.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SettingsBiometricToggle(
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel
) {
    operator fun invoke(value: Boolean) {
        scope.launch { viewModel.settings.setBiometricLock(value) }
    }
}
