/*
 * Builds the rows of a lazy list that shows the user's shops, followed by an add-by-QR button and
 * a footer hint. MyShopsLazyContent is a function taking a LazyListScope. When invoked, it reads
 * the shop list, loading flag and current store code from State holders, then emits one card per
 * shop, the button and the footer, in that order. Tapping a shop other than the current one asks
 * the view model to switch and defers onBack to its callback, while tapping the current shop
 * returns at once. The loading flag disables shop taps and the QR button alike.
 */
package com.market.pro.ui.shops

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.QrCodeScanner
import androidx.compose.material.icons.rounded.Store
import androidx.compose.material3.Badge
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.market.pro.data.models.ShopSummary
import com.market.pro.ui.theme.blueColor
import com.market.pro.ui.theme.purpleColor
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.viewmodel.MainViewModel

/**
 * As a (LazyListScope) -> Unit, an instance can be passed directly as a lazy list's content
 * lambda, with the State fields read each time the list content is built.
 */
internal class MyShopsLazyContent(
    private val shops: State<List<ShopSummary>>,
    private val isLoading: State<Boolean>,
    private val onBack: () -> Unit,
    private val viewModel: MainViewModel,
    private val current: State<String>,
    private val onAddByQr: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The list is read once per invocation. If it is empty, only the QR button and the footer
        // are emitted.
        val list = shops.value
        // Called without a key, so rows are identified by position, and reordering the list moves
        // state with the index rather than with the shop.
        lazyColumn.items(list) { shop ->
            val shape = RoundedCornerShape(14.dp)
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    // Shops can only be picked when enabled and no load is running.
                    .clickable(
                        enabled = shop.isEnabled && !isLoading.value,
                        onClick = shopClickAction(shop, onBack, viewModel, current),
                    ),
                shape = shape,
                color = surface1,
            ) {
                current.shopSummaryContent(shop)
            }
        }
        lazyColumn.item { isLoading.addByQrItem(onAddByQr) }
        lazyColumn.item { shopsScreenFooter() }
    }
}

/**
 * Builds a new lambda for each shop. current.value is read at tap time, not when the lambda is
 * built, so the comparison uses whichever store is current when the user taps.
 */
private fun shopClickAction(
    shop: ShopSummary,
    onBack: () -> Unit,
    viewModel: MainViewModel,
    current: State<String>,
): () -> Unit = {
    if (shop.storeCode != current.value) {
        // onBack is passed as the completion callback, so the screen is left only when switchShop
        // invokes it, not right after the request.
        viewModel.switchShop(shop.storeCode) { onBack() }
    } else {
        // The tapped shop is already current, so nothing is switched.
        onBack()
    }
}

/**
 * The receiver's value is the current store code. Reading it here ties each card's highlight to
 * that State.
 */
@Composable
private fun State<String>.shopSummaryContent(shop: ShopSummary) {
    // For example, value "S1" and shop.storeCode "S1" give true. Any other code gives false.
    val isCurrent = shop.storeCode == value
    Row(
        modifier            = Modifier.padding(14.dp),
        verticalAlignment   = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(
            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(12.dp))
                .background(if (isCurrent) purpleColor else blueColor),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Rounded.Store, null,
                tint     = Color.White,
                modifier = Modifier.size(24.dp))
        }

        // weight(1f) takes the leftover row width, which pushes the trailing icon to the right
        // edge.
        Column(Modifier.weight(1f)) {
            Row(
                verticalAlignment     = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // A null name falls back to a fixed label.
                Text(shop.name ?: "Магазин", color = textPrimary,
                    fontWeight = FontWeight.Bold, fontSize = 14.sp)
                // Only a shop whose storeCode equals the current one gets the badge,
                // purple icon and check mark.
                if (isCurrent) {
                    Badge(containerColor = blueColor.copy(0.2f)) {
                        Text("Активный", color = blueColor, fontSize = 9.sp,
                            modifier = Modifier.padding(horizontal = 4.dp))
                    }
                }
            }
            // Disabled shops are still listed with this label, while the clickable above ignores
            // taps on them.
            if (!shop.isEnabled) Text("Отключён", color = redColor, fontSize = 11.sp)
        }

        // The trailing icon repeats the current-shop state: a check mark for the current shop, a
        // chevron for the rest.
        if (isCurrent) {
            Icon(Icons.Rounded.CheckCircle, null,
                tint = blueColor, modifier = Modifier.size(20.dp))
        } else {
            Icon(Icons.Rounded.ChevronRight, null,
                tint = textMuted)
        }
    }
}

/**
 * The receiver is the loading flag, so value is true while a load runs.
 */
@Composable
private fun State<Boolean>.addByQrItem(onAddByQr: () -> Unit) {
    // Disabled while a load runs; the icon gives way to a spinner meanwhile.
    OutlinedButton(
        onClick  = onAddByQr,
        enabled  = !value,
        border   = BorderStroke(1.dp, blueColor),
        shape    = RoundedCornerShape(14.dp),
        colors   = ButtonDefaults.outlinedButtonColors(contentColor = blueColor),
        modifier = Modifier.fillMaxWidth().height(52.dp)
    ) {
        // The spinner and the icon share a 20dp size, so the label does not shift when they swap.
        if (value) CircularProgressIndicator(color = blueColor, modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        else Icon(Icons.Rounded.QrCodeScanner, null, Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text("Добавить магазин по QR", fontWeight = FontWeight.SemiBold)
    }
}

/**
 * A constant hint telling the user where to find a shop's QR code. It takes no state.
 */
@Composable
private fun shopsScreenFooter() {
    Text(
        "QR магазина — в программе на ПК (Настройки → Информация о магазине).",
        color = textMuted, fontSize = 12.sp, textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
    )
}
