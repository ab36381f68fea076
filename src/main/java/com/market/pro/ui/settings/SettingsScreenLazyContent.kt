/*
 * Builds the settings list as LazyColumn content from the view model, a coroutine scope and
 * observable states owned by the caller. Switch rows read those states while composing and pass
 * changes to toggle objects that carry the scope and view model. The logout button only raises the
 * shared dialog flag, which ConfirmLogoutAction or DismissLogoutAction later lowers.
 */
package com.market.pro.ui.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.market.pro.ui.theme.RedColor
import com.market.pro.viewmodel.MainViewModel

import kotlinx.coroutines.CoroutineScope

// Items of the settings screen's LazyColumn.
internal class SettingsScreenLazyContent(
    private val viewModel: MainViewModel,
    private val userName: State<String>,
    private val compact: State<Boolean>,
    private val scope: CoroutineScope,
    private val showAmounts: State<Boolean>,
    private val biometric: State<Boolean>,
    private val showLogoutDialog: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
    /**
     * Adds seven items in a fixed order: title, header, interface section, alerts, account, logout button,
     * footer. As a Function1 of LazyListScope, this object can be passed directly as LazyColumn
     * content.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { SettingsTitleItem() }
        // The item object is built, then invoked with this item's LazyItemScope as its argument.
        lazyColumn.item { SettingsConnectionItem(viewModel, userName)(this) }
        // Built inline; reading each State's value here makes this item recompose when any of the
        // three settings changes.
        lazyColumn.item {
        SectionHeader("Интерфейс")
        SettingsCard {
            SwitchRow(
                title = "Компактный режим",
                checked = compact.value,
                onCheckedChange = SettingsCompactToggle(scope, viewModel)::invoke,
            )
            // The same 4.dp gap separates each pair of adjacent switch rows.
            Spacer(Modifier.height(4.dp))
            SwitchRow(
                title = "Показывать суммы",
                checked = showAmounts.value,
                onCheckedChange = SettingsShowAmountsToggle(scope, viewModel)::invoke,
            )
            Spacer(Modifier.height(4.dp))
            SwitchRow(
                title = "Блокировка по биометрии",
                checked = biometric.value,
                onCheckedChange = SettingsBiometricToggle(scope, viewModel)::invoke,
            )
        }
    }
        lazyColumn.item { SettingsAlertsItem(scope, viewModel) }
        lazyColumn.item { SettingsAccountItem() }
        // Clicking only sets the flag to true; the logout itself runs later, in
        // ConfirmLogoutAction, once the user confirms.
        lazyColumn.item {
        Button(
            modifier = Modifier.fillMaxWidth(),
            onClick = { showLogoutDialog.value = true },
            colors = ButtonDefaults.buttonColors(RedColor),
        ) { LogoutButtonLabel() }
    }
        lazyColumn.item { SettingsFooterItem() }
    }
}
