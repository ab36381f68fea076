/*
 * Opens the scanner by setting the caller-owned showScanner state to true, after first clearing
 * the view model's error.
 */
package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.viewmodel.MainViewModel

// Перед открытием сканера сбрасываем прежнюю ошибку.
internal fun clearErrorAndShowScanner(
    viewModel: MainViewModel,
    showScanner: MutableState<Boolean>
) {
    viewModel.clearError()
    showScanner.value = true
}
