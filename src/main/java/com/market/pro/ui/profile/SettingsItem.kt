/*
 * Renders the settings card from state held by the caller. The appearance row shows a label
 * derived from colorScheme and raises showAppearance when tapped. The language and notification
 * rows hand their trailing controls to content builders that receive the state, scope and
 * viewModel.
 */
package com.market.pro.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.market.pro.ui.theme.orangeColor
import com.market.pro.ui.theme.purpleColor
import com.market.pro.ui.theme.tealColor
import com.market.pro.viewmodel.MainViewModel

import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.SettingsItem(
    colorScheme: State<String?>,
    showAppearance: MutableState<Boolean>,
    language: State<String>,
    scope: CoroutineScope,
    viewModel: MainViewModel,
    notificationsEnabled: State<Boolean>
) {
    SectionLabel("Настройки")
    GroupCard {
        // colorScheme.value is read during composition, so the detail label recomposes whenever
        // that state changes.
        NavRow(title = "Внешний вид", icon = Icons.Filled.Brush, color = purpleColor,
            detail = appearanceLabel(colorScheme.value)) { showAppearance.value = true }
        RowDivider()

        SettingRow(title = "Язык", icon = Icons.Filled.Language, color = tealColor) {
            // LanguageToggleContent returns a composable lambda, and the trailing () invokes it at
            // once, so its content is emitted inside this SettingRow slot.
            LanguageToggleContent(language, scope, viewModel)()
        }
        RowDivider()

        SettingRow(title = "Уведомления", icon = Icons.Filled.Notifications, color = orangeColor) {
            SwitchContent(notificationsEnabled, scope, viewModel)()
        }
    }
}

/**
 * Any value other than the two known keys, including null, falls to the dark label, e.g. null
 * gives "Тёмная".
 */
internal fun appearanceLabel(scheme: String?): String = when (scheme) {
    "system" -> "Авто"
    "light"  -> "Светлая"
    else     -> "Тёмная"
}
