/*
 * Shows a read-only detail page for one Product as a scrolling column of cards under a top bar
 * with a back arrow. ProductDetailScreen works out the stock status once through status() and
 * passes its color, icon and label to the header and stock cards, so both show the same state.
 * Every card is drawn inside DetailCard; prices and stock appear as pairs of ValueTile, and the
 * info card uses InfoRow lines. The barcode card is added only when the product has a barcode,
 * which is the only thing that makes the non-null assertion in BarcodeCard hold. The file-level
 * opt-in covers experimental Material 3 API such as TopAppBar.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.market.pro.ui.products

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.market.pro.data.models.Product
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.blueColor
import com.market.pro.ui.theme.orangeColor
import com.market.pro.ui.theme.purpleColor
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.surface2
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.util.formattedQty

@Composable
fun ProductDetailScreen(
    product: Product,
    onBack: () -> Unit = {}
) {
    // The Triple is unpacked in the order status() builds it: color, then icon, then label.
    val (statusColor, statusIcon, statusLabel) = status(product)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(product.name, maxLines = 1) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back arrow has no content description, so screen readers announce it
                        // without a label.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = surface1,
                    titleContentColor = textPrimary,
                    navigationIconContentColor = textPrimary
                )
            )
        },
        containerColor = background
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(background)
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The cards appear top to bottom in the order these items are declared, each 14 dp
            // apart.
            item { HeaderCard(product, statusColor, statusIcon, statusLabel) }
            item { PricesCard(product) }
            item { StockCard(product, statusColor) }
            // This null check guards the `!!` in BarcodeCard; removing it would crash the screen
            // for products without a barcode.
            if (product.barcode != null) {
                item { BarcodeCard(product) }
            }
            item { InfoCard(product) }
        }
    }
}

/**
 * Branches are checked in order, so empty or negative stock is red even when minStock is set, and
 * a minStock of 0 or less turns the low-stock warning off. For example, with minStock 5, a stock
 * of 0 gives red "Нет", stock 5 gives orange "Мало" because the check uses <=, and stock 6 gives
 * accent "В наличии".
 */
private fun status(product: Product): Triple<Color, ImageVector, String> = when {
    product.stockQuantity <= 0 -> Triple(redColor, Icons.Filled.Cancel, "Нет")
    product.minStock > 0 && product.stockQuantity <= product.minStock ->
        Triple(orangeColor, Icons.Filled.Warning, "Мало")
    else -> Triple(accent, Icons.Filled.CheckCircle, "В наличии")
}

/**
 * Whole amounts drop the decimals and other amounts keep two, so 120.0 becomes "120 сомони" and
 * 12.5 becomes "12.50 сомони". format uses the default locale, so the decimal separator can be a
 * comma.
 */
private fun fmtMoney(v: Double): String =
    (if (v % 1.0 == 0.0) "%.0f".format(v) else "%.2f".format(v)) + " сомони"

/**
 * Shared card shell with rounded corners and the surface1 background. The content lambda runs in
 * ColumnScope, so a card's children stack vertically.
 */
@Composable
private fun DetailCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(surface1)
            .padding(16.dp),
        content = content,
    )
}

@Composable
internal fun HeaderCard(product: Product, statusColor: Color, statusIcon: ImageVector, statusLabel: String) {
    DetailCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(accent.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                // The avatar letter is the first character of the name in upper case; an empty
                // name leaves the box blank.
                Text(
                    text = product.name.take(1).uppercase(),
                    color = accent,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.width(14.dp))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = product.name,
                    color = textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                )
                // The category chip is drawn only when categoryName is not null.
                product.categoryName?.let { cat ->
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(blueColor)
                            .padding(horizontal = 8.dp, vertical = 3.dp),
                    ) {
                        Text(cat, color = Color.White, fontSize = 11.sp)
                    }
                }
                // Stock status
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(statusIcon, contentDescription = null, modifier = Modifier.size(16.dp), tint = statusColor)
                    Spacer(Modifier.width(4.dp))
                    Text(statusLabel, color = statusColor, fontSize = 13.sp)
                }
            }
        }
    }
}

@Composable
internal fun PricesCard(product: Product) {
    DetailCard {
        Text("Цены", color = textMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Both tiles get weight 1f, so the row is split evenly between selling price and
            // purchase price.
            ValueTile(Modifier.weight(1f), "Цена продажи", fmtMoney(product.price), 20.sp, accent, true)
            ValueTile(Modifier.weight(1f), "Закупочная", fmtMoney(product.purchasePrice), 15.sp, textMuted, false)
        }
        // The markup line appears only when the purchase price is positive, and margin is shown
        // with one decimal place.
        if (product.purchasePrice > 0) {
            Spacer(Modifier.height(10.dp))
            Text("Наценка: ${"%.1f".format(product.margin)}%", color = accent, fontSize = 13.sp)
        }
    }
}

@Composable
internal fun StockCard(product: Product, statusColor: Color) {
    DetailCard {
        Text("Остаток", color = textMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        // Falls back to "шт" when no unit is set, which matches the default InfoCard shows.
        val unit = product.unitName ?: "шт"
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            ValueTile(Modifier.weight(1f), "На складе", "${product.stockQuantity.formattedQty()} $unit", 18.sp, statusColor, true)
            ValueTile(Modifier.weight(1f), "Мин. остаток", "${product.minStock.formattedQty()} $unit", 18.sp, textMuted, false)
        }
        if (product.minStock > 0) {
            Spacer(Modifier.height(12.dp))
            // Ratio of stock to the minimum. The guard above keeps minStock positive, so this
            // never divides by zero.
            val d = product.stockQuantity / product.minStock
            // The percentage is not clamped and toInt truncates it. With stock 10 and minimum 5, d
            // is 2 and the text reads "200%", while the bar below stays full.
            Text("Заполненность: ${(100 * d).toInt()}%", color = textMuted, fontSize = 12.sp)
            Spacer(Modifier.height(6.dp))
            // The progress lambda clamps d to 0..1, so overstock shows a full bar and negative
            // stock shows an empty one.
            LinearProgressIndicator(
                progress = { d.toFloat().coerceIn(0f, 1f) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp)),
                color = statusColor,
                trackColor = surface2
            )
        }
    }
}

@Composable
internal fun BarcodeCard(product: Product) {
    // The clipboard and context are read during composition because composition locals can't be
    // read inside the onClick callback.
    val clipboard = LocalClipboardManager.current
    val ctx = LocalContext.current
    DetailCard {
        Text("Штрихкод", color = textMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        // The `!!` relies on ProductDetailScreen adding this card only for a non-null barcode;
        // calling BarcodeCard directly with a null barcode throws.
        Text(
            text = product.barcode!!,
            color = textPrimary,
            fontSize = 20.sp,
            fontFamily = FontFamily.Monospace
        )
        Spacer(Modifier.height(12.dp))
        // Copies the barcode as plain text to the system clipboard, then shows a short toast to
        // confirm it.
        Button(
            onClick = {
                clipboard.setText(AnnotatedString(product.barcode.orEmpty()))
                Toast.makeText(ctx, "Скопировано", Toast.LENGTH_SHORT).show()
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = accent,
                contentColor = Color.White,
            )
        ) { Text("Копировать") }
    }
}

@Composable
internal fun InfoCard(product: Product) {
    DetailCard {
        Text("Информация", color = textMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        // A missing SKU is shown as a dash rather than left blank.
        InfoRow(Icons.Filled.Tag, blueColor, "Артикул", product.sku ?: "—")
        Spacer(Modifier.height(10.dp))
        InfoRow(Icons.Filled.Straighten, purpleColor, "Единица", product.unitName ?: "шт")
        Spacer(Modifier.height(10.dp))
        // isActive picks both the dot color and the label, so active products show accent
        // "Активен" and inactive ones show red "Архив".
        InfoRow(
            Icons.Filled.Circle,
            if (product.isActive) accent else redColor,
            "Статус",
            if (product.isActive) "Активен" else "Архив"
        )
    }
}

/**
 * Labelled value box used in pairs. The modifier comes first so callers can pass Modifier.weight
 * from the enclosing Row, and bold is applied only to the value text.
 */
@Composable
private fun ValueTile(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
    valueSize: TextUnit,
    valueColor: Color,
    bold: Boolean,
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(surface2)
            .padding(12.dp)
    ) {
        Text(label, color = textMuted, fontSize = 11.sp)
        Spacer(Modifier.height(6.dp))
        Text(
            text = value,
            color = valueColor,
            fontSize = valueSize,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        )
    }
}

/**
 * Draws an icon on a pale tint of its own color, then the label, then the value.
 */
@Composable
private fun InfoRow(icon: ImageVector, iconColor: Color, label: String, value: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(iconColor.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = iconColor)
        }
        Spacer(Modifier.width(12.dp))
        Text(label, color = textMuted, fontSize = 13.sp)
        // The weighted spacer takes the leftover width, pushing the value to the right edge of the
        // card.
        Spacer(Modifier.weight(1f))
        Text(value, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}
