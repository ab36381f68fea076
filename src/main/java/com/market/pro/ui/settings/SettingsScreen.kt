package com.market.pro.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    val userName = viewModel.userName.collectAsState()
    val compact = viewModel.settings.compactMode.collectAsState(initial = false)
    val showAmounts = viewModel.settings.showAmounts.collectAsState(initial = true)
    val biometric = viewModel.settings.biometricLock.collectAsState(initial = false)
    val scope = rememberCoroutineScope()
    val showLogoutDialog = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { SettingsNavIcon(onBack)() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = background, navigationIconContentColor = textPrimary),
            )
        },
        containerColor = background,
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = SettingsScreenLazyContent(viewModel, userName, compact, scope, showAmounts, biometric, showLogoutDialog),
        )
    }

    if (showLogoutDialog.value) {
        AlertDialog(
            onDismissRequest = DismissLogoutAction(showLogoutDialog),
            confirmButton = { TextButton(ConfirmLogoutAction(viewModel, showLogoutDialog)) { Text("Выйти", color = redColor) } },
            dismissButton = { TextButton(DismissLogoutAction(showLogoutDialog)) { Text("Отмена") } },
            title = { Text("Выйти из аккаунта?") },
            containerColor = surface1,
        )
    }
}

@Composable
internal fun SettingsTitleItem() {
    Text("Настройки", color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun SectionHeader(text: String) {
    Text(text, color = textMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 4.dp, bottom = 6.dp))
}

@Composable
internal fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = surface1) {
        Column(modifier = Modifier.padding(16.dp), content = content)
    }
}

@Composable
internal fun SwitchRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = accent),
        )
    }
}

@Composable
internal fun KeyValueRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(label, color = textMuted, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(value, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

// The alert switches drive the checks in NotificationService.
@Composable
internal fun SettingsAlertsItem(scope: CoroutineScope, viewModel: MainViewModel) {
    val s = viewModel.settings
    val summary by s.summaryOn.collectAsState(initial = false)
    val largeSale by s.largeSaleOn.collectAsState(initial = false)
    val lowStock by s.lowStockOn.collectAsState(initial = false)
    Column {
        SectionHeader("Уведомления")
        SettingsCard {
            SwitchRow("Ежедневная сводка", summary) { scope.launch { s.setSummaryOn(it) } }
            Spacer(Modifier.height(4.dp))
            SwitchRow("Крупные продажи", largeSale) { scope.launch { s.setLargeSaleOn(it) } }
            Spacer(Modifier.height(4.dp))
            SwitchRow("Мало товара на складе", lowStock) { scope.launch { s.setLowStockOn(it) } }
        }
    }
}

@Composable
internal fun SettingsAccountItem() {
    SectionHeader("Аккаунт")
}

@Composable
internal fun RowScope.LogoutButtonLabel() {
    Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null, tint = Color.White)
    Spacer(Modifier.width(8.dp))
    Text("Выйти из аккаунта", color = Color.White, fontWeight = FontWeight.SemiBold)
}

@Composable
internal fun SettingsFooterItem() {
    Text("Market Pro", color = textMuted, fontSize = 12.sp, modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
}
