/*
 * Renders the saved accounts held by the view model's account manager as a Compose list. Four
 * flows feed the screen: accounts, the current store code, the loading flag and the error, and
 * each emission recomposes it. Switching to another account is handed to the view model, and the
 * screen leaves only when the view model calls the completion callback. The active row is found by
 * comparing store codes.
 */
package com.market.pro.ui.accounts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.ui.theme.Background
import com.market.pro.ui.theme.Surface1
import com.market.pro.ui.theme.TextPrimary
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.viewmodel.MainViewModel

/**
 * Saved accounts (most recent first): tapping one switches to it and returns, the bin removes it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountSwitcherScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    // Each flow becomes Compose state here, so a change in any one of them recomposes the screen.
    val accounts  by viewModel.accountManager.accounts.collectAsState()
    // The active shop's store code; each account's storeCode is compared with it to mark the
    // active row.
    val current   by viewModel.shopStoreCode.collectAsState()
    // While loading is true every row is disabled, so a second tap cannot start another switch.
    val isLoading by viewModel.isLoading.collectAsState()
    val error     by viewModel.error.collectAsState()

    // Scaffold passes its insets as pad. They are applied before the extra 16dp so the list clears
    // the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Аккаунты", color = TextPrimary, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Rounded.ArrowBack, null, tint = TextPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Surface1)
            )
        },
        containerColor = Background
    ) { pad ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(pad).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // With no saved accounts a placeholder line appears instead of an empty list; the
            // error item can still follow it.
            if (accounts.isEmpty()) {
                item { Text("Нет сохранённых аккаунтов", color = textMuted, fontSize = 14.sp) }
            }
            // The key joins id and server URL, the pair that identifies an account. A stable key
            // keeps row state with the right account when another is removed. Two entries with the
            // same pair would give duplicate keys, which LazyColumn rejects.
            items(accounts, key = { "${it.id}@${it.serverUrl}" }) { account ->
                val isCurrent = account.storeCode == current
                // Tapping the active account only goes back. Any other row calls switchAccount
                // with onBack as the callback, so navigation waits for the view model.
                Surface(
                    onClick  = { if (isCurrent) onBack() else viewModel.switchAccount(account) { onBack() } },
                    enabled  = !isLoading,
                    shape    = RoundedCornerShape(14.dp),
                    color    = surface1,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(
                        modifier              = Modifier.padding(start = 14.dp, top = 8.dp, bottom = 8.dp),
                        verticalAlignment     = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The icon uses the accent colour on the active account and the muted
                        // colour on all others.
                        Icon(Icons.Rounded.AccountCircle, null,
                            tint = if (isCurrent) accent else textMuted, modifier = Modifier.size(36.dp))
                        // weight(1f) gives the text column all the width the icons leave, which
                        // pushes the check and delete icons to the end.
                        Column(Modifier.weight(1f)) {
                            // A blank shop name falls back to a generic label instead of an empty
                            // line.
                            Text(account.shopName.ifBlank { "Магазин" }, color = textPrimary,
                                fontWeight = FontWeight.Bold, fontSize = 14.sp)
                            // The phone is shown exactly as stored.
                            Text(account.shopPhone, color = textMuted, fontSize = 12.sp)
                        }
                        // The check mark appears only on the active row.
                        if (isCurrent) Icon(Icons.Rounded.CheckCircle, null, tint = accent, modifier = Modifier.size(20.dp))
                        // Delete goes straight to the account manager with the id and server URL.
                        // There is no confirmation, and the button stays enabled while loading.
                        // The IconButton consumes the click, so the tap does not also trigger the
                        // row's switch.
                        IconButton(onClick = { viewModel.accountManager.remove(account.id, account.serverUrl) }) {
                            // This is the only icon with a content description, since it is the
                            // sole label for the delete action.
                            Icon(Icons.Rounded.Delete, "Удалить", tint = redColor)
                        }
                    }
                }
            }
            // A view-model error is added as the last list item, after the accounts.
            error?.let { item { Text(it, color = redColor, fontSize = 13.sp) } }
        }
    }
}
