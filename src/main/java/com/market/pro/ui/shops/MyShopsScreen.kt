package com.market.pro.ui.shops

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.Logout
import androidx.compose.material.icons.rounded.QrCodeScanner
import androidx.compose.material.icons.rounded.Store
import androidx.compose.material3.Badge
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.ui.theme.AccentBlue
import com.market.pro.ui.theme.AccentPurple
import com.market.pro.ui.theme.AccentRed
import com.market.pro.ui.theme.Background
import com.market.pro.ui.theme.Surface1
import com.market.pro.ui.theme.Surface2
import com.market.pro.ui.theme.TextPrimary
import com.market.pro.ui.theme.TextSecondary
import com.market.pro.viewmodel.MainViewModel

/**
 * Lists the user's shops. Tapping a row makes it the active shop and returns, the QR button hands
 * off to the caller, and the red button logs out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyShopsScreen(
    viewModel: MainViewModel,
    onBack:    () -> Unit,
    onAddByQr: () -> Unit = {}
) {
    // All three flows are collected here, so any emission from the view model recomposes the list.
    val shops            by viewModel.shops.collectAsState()
    val currentStoreCode by viewModel.shopStoreCode.collectAsState()
    val isLoading        by viewModel.isLoading.collectAsState()

    // Keyed on Unit, the load runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadMyShops()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("محلاتي", color = TextPrimary, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Rounded.ArrowForward, null, tint = TextPrimary)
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
            // ── تحميل ──────────────────────────────────────────────────
            if (isLoading) {
                // The spinner is an extra first item, not a replacement, so shops already held
                // stay listed and tappable while a reload runs.
                item {
                    Box(Modifier.fillMaxWidth().padding(32.dp), Alignment.Center) {
                        CircularProgressIndicator(color = AccentBlue, modifier = Modifier.size(28.dp))
                    }
                }
            }

            // ── قائمة المحلات ──────────────────────────────────────────
            items(shops, key = { it.storeCode }) { shop ->
                val isCurrent = shop.storeCode == currentStoreCode

                // storeCode is this row's LazyColumn key, so two shops with the same code make
                // Compose throw; codes must be unique in the list.
                Card(
                    shape  = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Surface2),
                    modifier = Modifier.fillMaxWidth(),
                    onClick  = {
                        if (shop.storeCode != currentStoreCode) {
                            // The screen closes only through the callback, after switchShop runs,
                            // so the previous screen sees the new shop rather than the old one.
                            viewModel.switchShop(shop.storeCode) { onBack() }
                        } else {
                            // Tapping the shop that is already active skips switchShop and only
                            // navigates back.
                            onBack()
                        }
                    }
                ) {
                    Row(
                        modifier            = Modifier.padding(14.dp),
                        verticalAlignment   = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // أيقونة
                        Box(
                            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(12.dp))
                                .background(if (isCurrent) AccentPurple else AccentBlue),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Rounded.Store, null,
                                tint     = Color.White,
                                modifier = Modifier.size(24.dp))
                        }

                        // معلومات المحل
                        Column(Modifier.weight(1f)) {
                            Row(
                                verticalAlignment     = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                Text(shop.storeName, color = TextPrimary,
                                    fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                // Only a shop whose storeCode equals shopStoreCode gets the badge,
                                // purple icon and check mark; if none matches, every row shows the
                                // chevron.
                                if (isCurrent) {
                                    Badge(containerColor = AccentBlue.copy(0.2f)) {
                                        Text("المفعّل", color = AccentBlue, fontSize = 9.sp,
                                            modifier = Modifier.padding(horizontal = 4.dp))
                                    }
                                }
                            }
                            // The count is inserted as is, for example 3 gives "3 منتج", with no
                            // change for zero or plural forms.
                            Text("${shop.productCount} منتج",
                                color = TextSecondary, fontSize = 11.sp)
                        }

                        // سهم / علامة صح
                        if (isCurrent) {
                            Icon(Icons.Rounded.CheckCircle, null,
                                tint = AccentBlue, modifier = Modifier.size(20.dp))
                        } else {
                            Icon(Icons.Rounded.ChevronLeft, null,
                                tint = TextSecondary)
                        }
                    }
                }
            }

            // ── زر إضافة محل جديد ─────────────────────────────────────
            item {
                // onAddByQr defaults to an empty lambda, so this button does nothing unless the
                // caller passes a handler.
                OutlinedButton(
                    onClick  = onAddByQr,
                    border   = BorderStroke(1.dp, AccentBlue),
                    shape    = RoundedCornerShape(14.dp),
                    colors   = ButtonDefaults.outlinedButtonColors(contentColor = AccentBlue),
                    modifier = Modifier.fillMaxWidth().height(52.dp)
                ) {
                    Icon(Icons.Rounded.QrCodeScanner, null, Modifier.size(20.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("إضافة محل جديد عبر QR", fontWeight = FontWeight.SemiBold)
                }
            }

            // ── زر تسجيل الخروج الكامل ─────────────────────────────────
            item {
                // logout() is called first and onBack() follows at once without waiting for it, so
                // navigation does not depend on logout finishing.
                OutlinedButton(
                    onClick = {
                        viewModel.logout()
                        onBack()
                    },
                    border  = BorderStroke(1.dp, AccentRed),
                    shape   = RoundedCornerShape(14.dp),
                    colors  = ButtonDefaults.outlinedButtonColors(contentColor = AccentRed),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Icon(Icons.Rounded.Logout, null, Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("تسجيل الخروج")
                }
            }
        }
    }
}
