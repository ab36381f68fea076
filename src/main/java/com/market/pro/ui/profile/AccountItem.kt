package com.market.pro.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Store
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.tealColor
import com.market.pro.viewmodel.MainViewModel

/**
 * Every row here only sends a route string or sets a flag. Logout itself happens where showLogout
 * is observed.
 */
@Composable
fun LazyItemScope.AccountItem(
    viewModel: MainViewModel,
    onNavigate: (String) -> Unit,
    showLogout: MutableState<Boolean>
) {
    SectionLabel("Аккаунт")
    GroupCard {
        // Shop and SMS entries are shown only in shop mode
        if (viewModel.isShopMode()) {
            NavRow(
                title = "Мои магазины",
                icon = Icons.Filled.Store,
                iconTint = accent
            ) { onNavigate("myshops") }
            RowDivider()
            NavRow(
                title = "Купить SMS",
                icon = Icons.Filled.Email,
                iconTint = tealColor
            ) { onNavigate("smsbuy") }
            // Each shop-mode row brings its own divider after it. Outside shop mode the logout row
            // stands alone with no divider.
            RowDivider()
        }

        // Выйти
        NavRow(
            title = "Выйти",
            icon = Icons.Filled.Logout,
            iconTint = redColor,
            titleColor = redColor
        ) { showLogout.value = true }
    }
}
