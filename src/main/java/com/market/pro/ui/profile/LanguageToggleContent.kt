package com.market.pro.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.market.pro.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LanguageToggleContent(
    private val language: State<String>,
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel,
) {
    @Composable
    operator fun invoke() {
        // language.value is read during composition. onSelect never sets it locally; it
        // only launches the settings write in scope.
        LanguageToggle(
            language = language.value,
            onSelect = { v -> scope.launch { viewModel.settings.setLanguage(v) } }
        )
    }
}
