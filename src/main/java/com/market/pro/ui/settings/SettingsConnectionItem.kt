/*
 * Renders the connection section of a lazy settings list. It shows a header, then one card with a
 * status row and rows for the user name and the view model's role. The user name is read from a
 * Compose State, so the item recomposes when that state changes. The status icon and the
 * "connected" text are fixed strings and are not derived from any input.
 */
package com.market.pro.ui.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.textMuted
import com.market.pro.viewmodel.MainViewModel

/** Секция «Подключение». */
internal class SettingsConnectionItem(
    private val viewModel: MainViewModel,
    private val userName: State<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        with(itemScope) {
            SectionHeader("Подключение")
            SettingsCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Filled.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = accent
                    )
                    Spacer(Modifier.width(10.dp))
                    // weight(1f) lets the label take all the row width left over, which pushes the
                    // status value to the right edge.
                    Text(
                        "Статус",
                        modifier = Modifier.weight(1f),
                        color = textMuted,
                        fontSize = 14.sp
                    )
                    Text(
                        "Подключено",
                        color = accent,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Spacer(Modifier.height(12.dp))
                // A blank or whitespace-only name, for example "  ", is shown as a dash instead of
                // an empty value.
                KeyValueRow(
                    "Пользователь",
                    userName.value.ifBlank { "—" }
                )
                Spacer(Modifier.height(12.dp))
                // The role's display name is read from the view model each time this item
                // composes.
                KeyValueRow("Роль", viewModel.appRole.displayName)
            }
        }
    }
}
