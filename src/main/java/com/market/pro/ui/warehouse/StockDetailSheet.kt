/*
 * Shows a read-only detail view of one stock item in a Material 3 modal bottom sheet, which needs
 * the experimental API opt-in above. StockDetailSheetModal hosts StockDetailSheet and hands it the
 * same onDismiss, so a dismiss request on the sheet and the Close button both reach the caller's
 * callback. StockDetailSheet derives one status colour from stockColor and a matching label, then
 * stacks a header, a quantity card with an optional progress bar, an optional info card made of
 * InfoRow entries, and the button. Nothing is stored; every value is recomputed from the item on
 * each recomposition.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.market.pro.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.data.models.StockItem
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.blueColor
import com.market.pro.ui.theme.divider
import com.market.pro.ui.theme.orangeColor
import com.market.pro.ui.theme.purpleColor
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.surface2
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.util.formattedQty

/**
 * Zero or negative stock counts as out of stock; at or under a positive minStock as low, the same
 * rule as the warehouse list row.
 */
private fun stockColor(qty: Double, min: Double): Color =
    if (qty <= 0) redColor else if (min > 0 && qty <= min) orangeColor else accent

/**
 * The sheet state is created with remember, so it persists across recompositions of this
 * composable; whether the sheet stays on screen is left to the caller, which is told through
 * onDismiss.
 */
@Composable
fun StockDetailSheetModal(item: StockItem, onDismiss: () -> Unit) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState       = rememberModalBottomSheetState(),
        containerColor   = surface1
    ) { StockDetailSheet(item, onDismiss) }
}

@Composable
fun StockDetailSheet(item: StockItem, onDismiss: () -> Unit) {
    val sColor = stockColor(item.stockQuantity, item.minStock)
    // Uses the same branches as stockColor, so label and colour always agree: qty 0 gives the red
    // out-of-stock label, qty 3 with min 5 gives orange "Мало", and with min 0 an item is never
    // treated as low.
    val sLabel = if (item.stockQuantity <= 0) "Нет в наличии"
                 else if (item.minStock > 0 && item.stockQuantity <= item.minStock) "Мало" else "В наличии"

    Column(Modifier.fillMaxWidth().background(surface1).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)) {

        // Header
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Box(Modifier.size(80.dp).clip(RoundedCornerShape(40.dp)).background(sColor.copy(.12f)),
                contentAlignment = Alignment.Center) {
                // take(1) on an empty name returns an empty string, so the avatar shows no letter
                // instead of throwing.
                Text(item.productName.take(1).uppercase(), fontSize = 32.sp,
                    fontWeight = FontWeight.Bold, color = sColor)
            }
            Text(item.productName, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                color = textPrimary, textAlign = TextAlign.Center)
            Box(Modifier.clip(RoundedCornerShape(20.dp)).background(sColor.copy(.12f))
                .padding(horizontal = 14.dp, vertical = 6.dp)) {
                Text(sLabel, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = sColor)
            }
        }

        // Qty card
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surface2).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("ОСТАТКИ", fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = textMuted)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(item.stockQuantity.formattedQty(), fontSize = 28.sp,
                        fontWeight = FontWeight.Bold, color = sColor)
                    Text("На складе", fontSize = 12.sp, color = textMuted)
                    // A null unit renders as empty text.
                    Text(item.unit ?: "", fontSize = 12.sp, color = textMuted)
                }
                // A Divider given 1 dp width and 50 dp height serves as a vertical rule between
                // the two equal-weight columns.
                Divider(Modifier.width(1.dp).height(50.dp), color = divider)
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    // A non-positive minStock means no minimum is set, so a dash is shown instead
                    // of a number.
                    Text(if (item.minStock > 0) item.minStock.formattedQty() else "—",
                        fontSize = 28.sp, fontWeight = FontWeight.Bold, color = textMuted)
                    Text("Минимум", fontSize = 12.sp, color = textMuted)
                    Text(item.unit ?: "", fontSize = 12.sp, color = textMuted)
                }
            }
            // The guard keeps minStock out of the divisor when it is zero or negative. Example:
            // qty 3, min 6 gives 0.5; qty 12 gives 2.0, clamped to 1.0; qty -2 gives a negative
            // ratio, clamped to 0.0.
            if (item.minStock > 0) {
                LinearProgressIndicator(
                    progress   = { (item.stockQuantity / item.minStock).coerceIn(0.0, 1.0).toFloat() },
                    modifier   = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)),
                    color      = sColor
                )
            }
        }

        // Info card
        if (!item.category.isNullOrBlank()) {
            // The whole card, including the unit row, is shown only when category is non-null and
            // not blank.
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surface2).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The elvis fallback gives a non-null String to InfoRow, because the isNullOrBlank
                // check above may not smart-cast the property.
                InfoRow(Icons.Filled.Tag,       purpleColor.copy(.1f), purpleColor, "Категория", item.category ?: "")
                // Here a null unit falls back to "шт", while the quantity card shows empty text
                // for the same case.
                InfoRow(Icons.Filled.Straighten, blueColor.copy(.1f),  blueColor,   "Ед. измерения", item.unit ?: "шт")
            }
        }

        // Calls the same onDismiss as the sheet's dismiss request, so closing by button and by
        // gesture follow one path.
        Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = surface2)) {
            Text("Закрыть", fontSize = 16.sp, color = textPrimary)
        }
    }
}

/**
 * Draws a tinted square tile holding the icon, with the label above the value; the label doubles
 * as the icon's content description.
 */
@Composable
private fun InfoRow(icon: ImageVector, tileColor: Color, iconColor: Color, label: String, value: String) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Box(Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(tileColor), contentAlignment = Alignment.Center) {
            Icon(icon, contentDescription = label, tint = iconColor)
        }
        // weight(1f) gives the text column all width left after the 40 dp tile and spacing.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(label, fontSize = 12.sp, color = textMuted)
            Text(value, fontSize = 15.sp, fontWeight = FontWeight.Medium, color = textPrimary)
        }
    }
}
