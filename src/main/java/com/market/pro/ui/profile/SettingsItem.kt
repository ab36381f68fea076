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
    language: State<String?>,
    scope: CoroutineScope,
    viewModel: MainViewModel,
    notificationsEnabled: State<Boolean?>
) {
    SectionLabel("Настройки")
    GroupCard {
        // Null and any value other than "system" or "light" show the dark label, so a missing
        // preference reads as dark.
        val appearanceLabel = when (colorScheme.value) {
            "system" -> "Авто"
            "light"  -> "Светлая"
            else     -> "Тёмная"
        }

        // Tapping only sets the flag to true. Whoever shows the appearance picker must reset it,
        // or later taps change nothing.
        NavRow(title = "Внешний вид", icon = Icons.Filled.Brush, iconTint = purpleColor,
            value = appearanceLabel) { showAppearance.value = true }
        RowDivider()

        // The value composables get the scope and view model so they can save a change without
        // waiting for this row to recompose.
        SettingRow(title = "Язык", icon = Icons.Filled.Language, iconTint = tealColor) {
            LanguageValue(language, scope, viewModel)
        }
        RowDivider()

        SettingRow(title = "Уведомления", icon = Icons.Filled.Notifications, iconTint = orangeColor) {
            NotificationsValue(notificationsEnabled, scope, viewModel)
        }
    }
}
