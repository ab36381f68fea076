/*
 * Shows the notifications switch. Its checked state is read from notificationsEnabled, and
 * toggling only launches a settings write in scope, so the switch moves once that state updates.
 */
package com.market.pro.ui.profile

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.market.pro.ui.theme.accent
import com.market.pro.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwitchContent(
    private val notificationsEnabled: State<Boolean>,
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel,
) {
    @Composable
    operator fun invoke() {
        // When checked, the thumb turns white and the track takes the accent colour.
        Switch(
            checked = notificationsEnabled.value,
            onCheckedChange = { v -> scope.launch { viewModel.settings.setNotifications(v) } },
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = accent,
            ),
        )
    }
}
