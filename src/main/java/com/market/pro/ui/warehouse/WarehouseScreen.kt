/*
 * Renders a warehouse stock screen from the view model's stock list and loading flag.
 * WarehouseScreen asks the view model to load stock once. From the full list it derives low and
 * out-of-stock counts, and it filters the list by a filter kept in local remembered state. Summary
 * chips and filter chips sit above a lazily paged list of StockItemCard rows. Tapping a card
 * stores it as the selection, which opens a detail modal until it is dismissed. StockItemCard
 * picks its colour, label and icon from the quantity compared with the minimum stock, and
 * formatQty prints whole quantities without decimals.
 */
package com.market.pro.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.data.models.StockItem
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.errorColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.surface2
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.ui.theme.warningColor
import com.market.pro.viewmodel.MainViewModel

@Composable
fun WarehouseScreen(viewModel: MainViewModel) {
    val items by viewModel.stockItems.collectAsState()
    val loading by viewModel.isLoading.collectAsState()
    // The filter, selection and page size live only in this composition, so they reset when the
    // screen leaves composition; only the item list and loading flag come from the view model.
    var filter by remember { mutableStateOf(StockFilter.ALL) }
    var selected by remember { mutableStateOf<StockItem?>(null) }
    var visibleCount by remember { mutableStateOf(10) }

    // Keyed on the filter, so switching filters shrinks the page back to ten rows instead of
    // keeping a page size grown under another filter; it also runs once on first composition,
    // where it sets the value it already has.
    LaunchedEffect(filter) { visibleCount = 10 }
    // Keyed on Unit, so the load starts once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadStock() }

    // The modal is composed alongside the screen whenever a card is selected; its dismiss callback
    // clears the selection, which removes it on the next recomposition.
    if (selected != null) {
        StockDetailSheetModal(selected!!) { selected = null }
    }

    val filtered = when (filter) {
        StockFilter.ALL -> items
        // Low means still in stock but at or under the minimum, e.g. minStock 5 with quantity 3;
        // quantity 0 goes to OUT instead, so the two filters never overlap.
        StockFilter.LOW -> items.filter { it.stockQuantity > 0 && it.stockQuantity <= it.minStock }
        StockFilter.OUT -> items.filter { it.stockQuantity <= 0 }
    }

    // The counts come from the unfiltered items, so header and chip numbers stay the same
    // whichever filter is active.
    val lowCount = items.count { it.stockQuantity > 0 && it.stockQuantity <= it.minStock }
    val outCount = items.count { it.stockQuantity <= 0 }

    Column(modifier = Modifier.fillMaxSize().background(background)) {

        // Summary header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(surface1)
                .padding(horizontal = 16.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            SummaryChip("Всего", items.size, accent, Modifier.weight(1f))
            SummaryChip("Мало", lowCount, warningColor, Modifier.weight(1f))
            SummaryChip("Нет", outCount, errorColor, Modifier.weight(1f))
        }

        // Filter chips
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            FilterChipItem(
                selected = filter == StockFilter.ALL,
                label = "Все (${items.size})",
                onClick = { filter = StockFilter.ALL }
            )
            FilterChipItem(
                selected = filter == StockFilter.LOW,
                label = "Мало ($lowCount)",
                selectedColor = warningColor,
                onClick = { filter = StockFilter.LOW }
            )
            FilterChipItem(
                selected = filter == StockFilter.OUT,
                label = "Нет ($outCount)",
                selectedColor = errorColor,
                onClick = { filter = StockFilter.OUT }
            )
        }

        // While loading, the whole list area is replaced by a centred spinner; the header and
        // filter chips stay visible with the counts of the current items.
        if (loading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = accent)
            }
        } else {
            LazyColumn(
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 80.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The row key prefixes the index, so two items with the same product name still
                // get distinct keys; only the first visibleCount filtered items are composed.
                itemsIndexed(filtered.take(visibleCount), key = { idx, s -> "${idx}_${s.productName}" }) { idx, item ->
                    StockItemCard(item = item, onClick = { selected = item })
                    // Load the next page when the last visible item is reached
                    if (idx == visibleCount - 1 && filtered.size > visibleCount) {
                        // Keyed on the index, so the effect fires once when that row first
                        // composes. Example with 25 filtered items: row 9 raises the count to 20,
                        // row 19 raises it to 30, and take(30) then yields all 25, so the
                        // condition no longer holds.
                        LaunchedEffect(idx) { visibleCount += 10 }
                    }
                }
                // This footer spinner is not tied to the loading flag; it shows only while
                // filtered rows remain beyond the current page and disappears once the page covers
                // the list.
                if (filtered.size > visibleCount) {
                    item {
                        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(24.dp),
                                color = accent,
                                strokeWidth = 2.dp
                            )
                        }
                    }
                }
                // The empty message appears for an empty source list and also for a filter that
                // matches nothing, e.g. OUT when every item has stock.
                if (filtered.isEmpty()) {
                    item {
                        Box(Modifier.fillMaxWidth().padding(64.dp), contentAlignment = Alignment.Center) {
                            Text("Нет данных", color = textMuted)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a count over its label, both in the given colour, on a rounded box tinted with that colour
 * at 10% alpha; the caller's modifier carries the equal weight that splits the header row into
 * three.
 */
@Composable
private fun SummaryChip(label: String, count: Int, color: Color, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(color.copy(alpha = 0.1f))
            .padding(horizontal = 8.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                count.toString(),
                color = color,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Text(label, color = color.copy(alpha = 0.8f), style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * A selected chip gets a 20%-alpha background and SemiBold text in selectedColor, which defaults
 * to accent; an unselected chip uses surface2 with muted, normal-weight text.
 */
@Composable
private fun FilterChipItem(
    selected: Boolean,
    label: String,
    selectedColor: Color = accent,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (selected) selectedColor.copy(alpha = 0.2f) else surface2)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            label,
            color = if (selected) selectedColor else textMuted,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

@Composable
fun StockItemCard(item: StockItem, onClick: () -> Unit = {}) {
    // Branch order matters: zero or negative quantity is caught first, so out of stock wins over
    // low. With minStock 5, quantity 0 gives the error style, 3 gives warning and 7 gives accent.
    // Since quantity is positive by the second branch, the minStock > 0 test agrees with the LOW
    // filter.
    val (statusColor, statusText, statusIcon) = when {
        item.stockQuantity <= 0 ->
            Triple(errorColor, "Нет в наличии", Icons.Default.Cancel)
        // Once quantity is positive, a minStock of zero or less can never be reached, so such
        // items always show as in stock.
        item.minStock > 0 && item.stockQuantity <= item.minStock ->
            Triple(warningColor, "Мало", Icons.Default.Warning)
        else ->
            Triple(accent, "В наличии", Icons.Default.CheckCircle)
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = surface1)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color bar
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .height(52.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(statusColor)
            )

            Spacer(modifier = Modifier.width(12.dp))

            Column(modifier = Modifier.weight(1f)) {
                Text(
                    item.productName,
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // The category line and its spacer are added only when a category exists, so cards
                // without one are shorter.
                if (item.category != null) {
                    Spacer(Modifier.height(2.dp))
                    Text(item.category, color = textMuted, style = MaterialTheme.typography.labelSmall)
                }
            }

            Spacer(modifier = Modifier.width(12.dp))

            Column(horizontalAlignment = Alignment.End) {
                // The quantity uses the status colour, so its number matches the side bar and
                // status label.
                Text(
                    formatQty(item.stockQuantity),
                    color = statusColor,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                // A missing unit falls back to "шт".
                Text(item.unit ?: "шт", color = textMuted, style = MaterialTheme.typography.labelSmall)
                Spacer(Modifier.height(2.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        statusIcon,
                        contentDescription = null,
                        modifier = Modifier.size(10.dp),
                        tint = statusColor
                    )
                    Spacer(Modifier.width(2.dp))
                    Text(statusText, color = statusColor, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/**
 * Whole values print without decimals, e.g. 12.0 gives "12". Anything else is rounded to one
 * decimal place, e.g. 2.75 gives "2.8". The "%.1f" form uses the default locale, so the decimal
 * separator may be a comma.
 */
private fun formatQty(v: Double): String =
    if (v == v.toLong().toDouble()) v.toLong().toString() else "%.1f".format(v)
