/*
 * Shows a screen for buying SMS packages: it loads packages, banks, a configured flag and the SMS
 * balance once from MainViewModel, lets the user pick a package and a bank, and then asks the view
 * model to create an order. All screen state lives in remembered variables, and the view model
 * callbacks write back into them. The spinner covers the screen until the first load callback
 * clears loading. A purchase passes the chosen package id and bank id to buySms, and any returned
 * payment link is opened as an ACTION_VIEW intent.
 */
package com.market.pro.ui.sms

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.accentGreen
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.cardBg
import com.market.pro.ui.theme.danger
import com.market.pro.ui.theme.textPrimary
import com.market.pro.ui.theme.textSecondary
import com.market.pro.viewmodel.MainViewModel

/**
 * Holds no state outside this function: every value below is remembered per composition and is
 * filled only by the view model callbacks and user taps.
 */
@Composable
fun SmsPurchaseScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // Starts true, so only the header and a spinner show until loadSmsPackages reports back,
    // whether it succeeds or fails.
    var loading       by remember { mutableStateOf(true) }
    var buying        by remember { mutableStateOf(false) }
    // Starts true and is replaced by the loaded value. While loading, the list is not drawn, so
    // this default is never shown.
    var configured    by remember { mutableStateOf(true) }
    var balance       by remember { mutableStateOf(0) }
    var packages      by remember { mutableStateOf<List<com.market.pro.data.models.SmsPackage>>(emptyList()) }
    var banks         by remember { mutableStateOf<List<com.market.pro.data.models.SmsBank>>(emptyList()) }
    // Holds the package id rather than the package itself, because the cards highlight by
    // comparing ids. A null value keeps the buy button disabled.
    var selectedPkgId by remember { mutableStateOf<String?>(null) }
    // Holds the whole bank object: its name labels the picker and its id goes to buySms, where
    // null is passed as is.
    var selectedBank  by remember { mutableStateOf<com.market.pro.data.models.SmsBank?>(null) }
    var error         by remember { mutableStateOf<String?>(null) }
    var info          by remember { mutableStateOf<String?>(null) }
    var bankMenuOpen  by remember { mutableStateOf(false) }

    // The Unit key runs this load once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadSmsPackages { result, err ->
            if (result != null) {
                // Replaces all four values from the one result, so the lists and the balance come
                // from the same response.
                packages = result.packages; banks = result.banks; configured = result.configured; balance = result.balance
                // Preselects the first entry of each list. An empty list gives null, which
                // disables buying or sends a null bank id.
                selectedPkgId = result.packages.firstOrNull()?.id
                selectedBank  = result.banks.firstOrNull()
            } else {
                // On failure the lists stay empty and only the error text changes, which stays
                // null if err is null.
                error = err
            }
            // Cleared on both paths, so a failed load still leaves the spinner and shows the
            // content below it.
            loading = false
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(background), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Header
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, null, tint = textPrimary) }
            Text("Купить SMS", color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // A refresh replaces the balance and clears both messages only when a balance comes
            // back. A null result changes nothing and shows no error.
            IconButton(onClick = {
                viewModel.refreshSmsBalance { b ->
                    if (b != null) { balance = b; info = null; error = null }
                }
            }) { Icon(Icons.Default.Refresh, null, tint = textSecondary) }
        }

        if (loading) {
            Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = accent) }
        } else {
            // The first item always shows the balance. The rest depends on the configured flag set
            // by the load.
            LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                // Balance card and messages
                item {
                    Card(colors = CardDefaults.cardColors(containerColor = cardBg), shape = RoundedCornerShape(14.dp), modifier = Modifier.fillMaxWidth()) {
                        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.AccountBalanceWallet, null, tint = accentGreen)
                            Spacer(Modifier.width(10.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text("Баланс SMS", color = textSecondary, fontSize = 12.sp)
                                Text("$balance SMS", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    // The info text and the error text are separate states, and each card appears
                    // only while its text is non-null.
                    info?.let {
                        Card(colors = CardDefaults.cardColors(containerColor = accentGreen.copy(alpha = 0.15f)), shape = RoundedCornerShape(14.dp), modifier = Modifier.fillMaxWidth()) {
                            Text(it, modifier = Modifier.padding(14.dp), color = accentGreen, fontSize = 13.sp)
                        }
                    }
                    error?.let {
                        Card(colors = CardDefaults.cardColors(containerColor = danger.copy(alpha = 0.15f)), shape = RoundedCornerShape(14.dp), modifier = Modifier.fillMaxWidth()) {
                            Text(it, modifier = Modifier.padding(14.dp), color = danger, fontSize = 13.sp)
                        }
                    }
                }

                // When not configured, the package list, the bank picker and the buy button are
                // not drawn at all, so no order can be started.
                if (!configured) {
                    item {
                        Card(colors = CardDefaults.cardColors(containerColor = cardBg), shape = RoundedCornerShape(14.dp), modifier = Modifier.fillMaxWidth()) {
                            Column(modifier = Modifier.padding(16.dp)) {
                                Text("SMS Shop не настроен", color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                                Spacer(Modifier.height(8.dp))
                                Text("Администратор должен добавить sms_shop_url и sms_api_key в настройках.", color = textSecondary, fontSize = 13.sp, lineHeight = 19.sp)
                            }
                        }
                    }
                } else {
                    item { Text("Выберите пакет", color = textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
                    item {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // All packages are drawn inside one lazy item with forEach, so the
                            // whole list is composed as a single entry.
                            packages.forEach { pkg ->
                                val selected = pkg.id == selectedPkgId
                                Card(
                                    colors = CardDefaults.cardColors(containerColor = if (selected) accent.copy(alpha = 0.15f) else cardBg),
                                    shape = RoundedCornerShape(14.dp),
                                    modifier = Modifier.fillMaxWidth().clickable { selectedPkgId = pkg.id }
                                ) {
                                    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                        Text(pkg.displayName, color = textPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                        Text("${fmtPrice(pkg.price)} сомони", color = accent, fontWeight = FontWeight.Bold)
                                    }
                                }
                            }
                        }
                    }

                    item { Text("Способ оплаты", color = textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
                    item {
                        Box(modifier = Modifier.fillMaxWidth()) {
                            Card(
                                colors = CardDefaults.cardColors(containerColor = cardBg),
                                shape = RoundedCornerShape(14.dp),
                                modifier = Modifier.fillMaxWidth().clickable { bankMenuOpen = true }
                            ) {
                                // Shows an empty card when no bank is chosen, for example when the
                                // bank list came back empty.
                                Text(selectedBank?.name.orEmpty(), modifier = Modifier.padding(16.dp), color = textPrimary, fontSize = 15.sp)
                            }
                            // Anchored to the surrounding Box, so the menu opens at the bank card.
                            // Picking an item or dismissing the menu closes it.
                            DropdownMenu(expanded = bankMenuOpen, onDismissRequest = { bankMenuOpen = false }) {
                                // With an empty bank list the menu opens with no entries.
                                banks.forEach { b ->
                                    DropdownMenuItem(text = { Text(b.name) }, onClick = { selectedBank = b; bankMenuOpen = false })
                                }
                            }
                        }
                    }

                    // Buy button
                    item {
                        // Disabled while a request is pending, so repeated taps do not create more
                        // than one order, and while no package is chosen.
                        Button(
                            enabled = !buying && selectedPkgId != null,
                            onClick = {
                                error = null; info = null
                                buying = true
                                viewModel.buySms(selectedPkgId.orEmpty(), selectedBank?.id) { resp, err ->
                                    buying = false
                                    // Prefers the deeplink over the payment URL. If the response
                                    // is null or both fields are null, the error branch runs.
                                    val payUrl = resp?.deeplinkUrl ?: resp?.paymentUrl
                                    if (payUrl != null) {
                                        info = "Заказ создан. Переходим к оплате..."
                                        // The payment URL is opened through an ACTION_VIEW intent,
                                        // which hands it to whichever app handles that link. The
                                        // info text set just before stays visible on return; with
                                        // no such app, an error takes its place.
                                        try {
                                            // The string is parsed without checks, and which app
                                            // opens it depends on the link and on the apps
                                            // installed on the device.
                                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)))
                                        } catch (e: ActivityNotFoundException) {
                                            // Clears the success text so that the two cards never
                                            // show together after a failed launch.
                                            info = null; error = "Приложение выбранного банка не установлено"
                                        }
                                    } else {
                                        // Falls back to a fixed message when the view model
                                        // reports no error text.
                                        error = err ?: "Не удалось создать заказ"
                                    }
                                }
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = accent),
                            shape = RoundedCornerShape(14.dp),
                            modifier = Modifier.fillMaxWidth().height(56.dp)
                        ) {
                            // The button content follows the buying flag: a spinner with a pending
                            // label while the request runs, and the cart icon otherwise.
                            if (buying) {
                                CircularProgressIndicator(color = Color.White, modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                                Spacer(Modifier.width(8.dp)); Text("Создаём заказ...", color = Color.White, fontWeight = FontWeight.Bold)
                            } else {
                                Icon(Icons.Default.ShoppingCart, null, tint = Color.White)
                                Spacer(Modifier.width(8.dp))
                                Text("Купить", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                            }
                        }
                    }

                    // This note is static and is shown whenever the shop is configured, whatever
                    // the purchase result.
                    item {
                        Text(
                            "После оплаты sms_api_key будет приходить приложению через обновление пользователя или синхронизацию профиля, потому что на сервере он хранится как поле users.sms_api_key.",
                            color = textSecondary, fontSize = 12.sp, lineHeight = 17.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Drops the fraction only for whole prices: 150.0 becomes 150, which equals 150.0 again, so it
 * prints "150". For 149.5, toLong gives 149, the comparison fails and it prints "149.5". NaN never
 * equals itself, so it prints as "NaN".
 */
private fun fmtPrice(p: Double) = if (p == p.toLong().toDouble()) p.toLong().toString() else p.toString()
