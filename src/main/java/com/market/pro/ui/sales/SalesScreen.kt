/*
 * Renders a sales screen: a period selector, a summary card and a list of sales whose data comes
 * from MainViewModel's sales, salesTotal and isLoading state. The selected period is held locally.
 * Each change turns into a date range that is passed to viewModel.loadSales, and a pull-to-refresh
 * gesture triggers the same call. The results flow back through the view model's state and
 * recompose the summary and the list. The helpers map raw payment method and status strings to
 * display labels, icons and colours, and SaleRow draws one sale card from them.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.market.pro.ui.sales

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.data.models.Sale
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.border
import com.market.pro.ui.theme.hexToColor
import com.market.pro.ui.theme.orangeColor
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.util.formattedCompact
import com.market.pro.util.timeStringHHmm
import com.market.pro.viewmodel.MainViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Produces strings such as year-month-day with zero padding, which is the format periodRange hands
 * to loadSales.
 */
private val dateFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd")

/**
 * Maps the pill index to an inclusive date range ending today. Index 1 starts six days back, so
 * today plus the six days before it makes seven calendar days. Index 2 starts 29 days back, which
 * makes thirty days. Index 0 and any other value give a single-day range of today.
 */
private fun periodRange(period: Int): Pair<String, String> {
    val today = LocalDate.now()
    val from = when (period) {
        1 -> today.minusDays(6)
        2 -> today.minusDays(29)
        else -> today
    }
    return from.format(dateFmt) to today.format(dateFmt)
}

/**
 * Any method other than "card" or "transfer", including an empty or unknown string, falls through
 * to the cash label and icon.
 */
internal fun paymentInfo(method: String): Pair<String, ImageVector> = when (method) {
    "card" -> "Карта" to Icons.Filled.CreditCard
    "transfer" -> "Перевод" to Icons.Filled.SwapHoriz
    else -> "Наличные" to Icons.Filled.Payments
}

/**
 * Only "debt" and "partial" get warning colours. Every other status string, including an
 * unrecognised one, is shown as paid.
 */
internal fun statusInfo(status: String): Pair<String, Color> = when (status) {
    "debt" -> "Долг" to redColor
    "partial" -> "Частично" to orangeColor
    else -> "Оплачено" to hexToColor("16A34A")
}

@Composable
fun SalesScreen(
    viewModel: MainViewModel,
    onOpenSale: (Int) -> Unit = NoOpIntHandler
) {
    // The raw State objects are kept alongside the delegated values because they are passed on to
    // SalesScreenLazyColumnContent.
    val salesState = viewModel.sales.collectAsState()
    val totalState = viewModel.salesTotal.collectAsState()
    val sales by salesState
    val salesTotal by totalState
    val isLoading by viewModel.isLoading.collectAsState()

    // The index into the three pill labels: 0 is today, 1 is seven days and 2 is the month. It
    // starts at today on each fresh composition.
    var period by remember { mutableStateOf(0) }

    // reload when period changes
    LaunchedEffect(period) {
        // Keyed on period, so this runs once on first composition and again each time a pill
        // changes the index.
        val (from, to) = periodRange(period)
        viewModel.loadSales(from, to)
    }

    Column(
        modifier = Modifier
            .background(background)
            .fillMaxSize()
            .padding(horizontal = 16.dp)
    ) {
        Spacer(Modifier.height(12.dp))
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The list position doubles as the period value, so the label order must match the
            // cases in periodRange.
            listOf("Сегодня", "7 дней", "Месяц").forEachIndexed { i, label ->
                PeriodPill(
                    label = label,
                    selected = period == i,
                    onClick = { period = i },
                    modifier = Modifier.weight(1f)
                )
                // Puts gaps only between pills, so none is added after the third one.
                if (i < 2) Spacer(Modifier.width(8.dp))
            }
            // The small spinner appears beside the pills while any load is in progress, including
            // one started by pull-to-refresh.
            if (isLoading) {
                Spacer(Modifier.width(8.dp))
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = accent,
                    strokeWidth = 2.dp
                )
            }
        }

        Spacer(Modifier.height(12.dp))
        // Built from whatever sales are currently loaded, so it changes as soon as a new result
        // arrives.
        SummaryCard(sales, salesTotal)
        Spacer(Modifier.height(12.dp))

        // The refresh indicator is bound to the view model's loading flag, so it stays visible
        // until that flag clears. onRefresh recomputes the range from the current period at the
        // moment of the gesture.
        PullToRefreshBox(
            isRefreshing = isLoading,
            onRefresh = {
                val (from, to) = periodRange(period)
                viewModel.loadSales(from, to)
            },
            modifier = Modifier.fillMaxSize()
        ) {
            // The full-screen spinner is used only when there is nothing to show yet. During a
            // reload with sales already present, the existing list stays visible.
            if (isLoading && sales.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(color = accent)
                    Spacer(Modifier.height(12.dp))
                    Text("Загрузка...", color = textMuted, fontSize = 13.sp)
                }
            } else if (sales.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        Icons.Filled.Receipt,
                        contentDescription = null,
                        tint = textMuted,
                        modifier = Modifier.size(48.dp)
                    )
                    Spacer(Modifier.height(12.dp))
                    Text("Нет продаж", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(4.dp))
                    Text("За выбранный период продаж нет", color = textMuted, fontSize = 13.sp)
                }
            } else {
                // Items are separated by 8dp, and the bottom padding keeps the last card clear of
                // the screen edge.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    content = SalesScreenLazyColumnContent(salesState, onOpenSale, totalState, viewModel)
                )
            }
        }
    }
}

@Composable
private fun PeriodPill(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The selected pill is filled with the accent colour and has no border. Unselected pills get
    // the surface colour and a 1dp outline of the same corner shape.
    val bg = if (selected) accent else surface1
    val text = if (selected) Color.White else textMuted
    // clip comes before background so the fill is rounded. clickable comes before padding so the
    // whole pill, padding included, responds to taps.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(bg)
            .then(if (selected) Modifier else Modifier.border(1.dp, border, RoundedCornerShape(10.dp)))
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun SummaryCard(sales: List<Sale>, totalFromApi: Int) {
    // A positive count from the API wins. A zero or negative value falls back to the number of
    // loaded sales.
    val count = if (totalFromApi > 0) totalFromApi else sales.size
    // Revenue and the average are computed only from the sales in the list. For example, if the
    // API reports 50 while 20 sales are loaded, the card shows 50 receipts, but revenue and the
    // average come from those 20.
    val total = sales.sumOf { it.totalAmount }
    // An empty list gives 0.0 instead of dividing by zero. For amounts 100, 200 and 300, the total
    // is 600 and the average is 200.
    val avg = if (sales.isNotEmpty()) total / sales.size else 0.0

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surface1)
            .padding(vertical = 14.dp, horizontal = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SummaryCell(
            title = "Чеков",
            value = "$count",
            modifier = Modifier.weight(1f)
        )
        SummaryDivider()
        SummaryCell(
            title = "Выручка",
            value = "${total.formattedCompact()} сомони",
            modifier = Modifier.weight(1f)
        )
        SummaryDivider()
        SummaryCell(
            title = "Средний",
            value = "${avg.formattedCompact()} сомони",
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
private fun SummaryCell(title: String, value: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The value is limited to one line with an ellipsis so long amounts cannot push the three
        // cells out of alignment.
        Text(
            value, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis, maxLines = 1
        )
        Spacer(Modifier.height(2.dp))
        Text(title, color = textMuted, fontSize = 11.sp)
    }
}

@Composable
private fun SummaryDivider() {
    // A 1dp by 36dp vertical rule that separates the summary cells.
    Box(
        modifier = Modifier
            .width(1.dp)
            .height(36.dp)
            .background(border)
    )
}

@Composable
internal fun SaleRow(sale: Sale, onClick: () -> Unit) {
    val (payLabel, payIcon) = paymentInfo(sale.paymentMethod)
    val (statusLabel, statusColor) = statusInfo(sale.paymentStatus)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(surface1)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // time + id
        Column(modifier = Modifier.width(46.dp)) {
            Text(timeStringHHmm(sale.createdAt), color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text("#${sale.id}", color = textMuted, fontSize = 11.sp)
        }
        Spacer(Modifier.width(12.dp))
        Box(modifier = Modifier.width(1.dp).height(36.dp).background(border))
        Spacer(Modifier.width(12.dp))

        // seller + payment
        Column(modifier = Modifier.weight(1f)) {
            // A sale without an employee name shows a dash instead of leaving the line empty.
            Text(
                text = sale.employeeName ?: "—",
                color = textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(Modifier.height(2.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    payIcon,
                    contentDescription = null,
                    tint = textMuted,
                    modifier = Modifier.size(14.dp)
                )
                Spacer(Modifier.width(4.dp))
                Text(payLabel, color = textMuted, fontSize = 11.sp)
            }
            // The discount line is drawn only for a positive discount, so the row is shorter when
            // there is none.
            if (sale.discount > 0) {
                Text(
                    "скидка ${sale.discount.formattedCompact()}",
                    color = orangeColor,
                    fontSize = 11.sp
                )
            }
        }

        Spacer(Modifier.width(12.dp))

        // amount + status chip
        Column(horizontalAlignment = Alignment.End) {
            Text(
                "${sale.totalAmount.formattedCompact()} сомони",
                color = accent,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .background(statusColor.copy(alpha = 0.12f))
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    statusLabel,
                    color = statusColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
