/*
 * Builds the account section of a profile list as a labelled card of rows, where each tap either
 * hands a fixed route string to onNavigate or sets the caller-owned showLogout flag to true. Which
 * rows appear depends on what viewModel.isShopMode() returns each time this composes.
 */
package com.market.pro.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.SwitchAccount
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.blueColor
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.tealColor
import com.market.pro.viewmodel.MainViewModel

@Composable
fun LazyItemScope.AccountItem(
    viewModel: MainViewModel,
    onNavigate: (String) -> Unit,
    showLogout: MutableState<Boolean>
) {
    SectionLabel("Аккаунт")
    GroupCard {
        // Saved accounts can be switched in any mode
        NavRow(
            title = "Сменить аккаунт",
            icon = Icons.Filled.SwitchAccount,
            color = blueColor
        ) { onNavigate("accounts") }
        // This divider sits after the switch-account row in every mode, so that row is always
        // separated from whatever follows it, whether the shop rows or logout.
        RowDivider()
        // Shop and SMS entries are shown only in shop mode
        if (viewModel.isShopMode()) {
            // Route strings go to onNavigate unchanged, and turning them into screens is left to
            // the caller.
            NavRow(
                title = "Мои магазины",
                icon = Icons.Filled.Store,
                color = accent
            ) { onNavigate("myshops") }
            RowDivider()
            NavRow(
                title = "Купить SMS",
                icon = Icons.Filled.Email,
                color = tealColor
            ) { onNavigate("smsbuy") }
            // Each shop-mode row brings its own divider after it.
            RowDivider()
        }

        // Выйти
        NavRow(
            title = "Выйти",
            icon = Icons.Filled.Logout,
            color = redColor,
            titleColor = redColor
        ) { showLogout.value = true }
    }
}
