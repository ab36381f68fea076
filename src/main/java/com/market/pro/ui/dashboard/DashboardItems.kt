package com.market.pro.ui.dashboard

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.data.models.CashierDetailResponse
import com.market.pro.data.models.ComparisonData
import com.market.pro.data.models.CustomerDebt
import com.market.pro.data.models.DashboardData
import com.market.pro.data.models.DayRevenueExpenses
import com.market.pro.data.models.DaySales
import com.market.pro.data.models.SupplierDebt
import com.market.pro.data.network.ApiClient
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.blueColor
import com.market.pro.ui.theme.border
import com.market.pro.ui.theme.orangeColor
import com.market.pro.ui.theme.purpleColor
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.util.formattedCurrency
import com.market.pro.util.shortDate
import com.market.pro.util.timeStringHHmm
import com.market.pro.viewmodel.MainViewModel
import com.market.pro.viewmodel.loadCashierDetail
import java.time.LocalDate
import kotlin.math.max

@Composable
private fun DashCard(title: String? = null, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surface1).padding(16.dp)) {
        if (title != null) {
            Text(title, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(10.dp))
        }
        content()
    }
}

@Composable
private fun Figure(label: String, value: String, color: Color, modifier: Modifier = Modifier, change: Int? = null) {
    Column(modifier) {
        Text(label, color = textMuted, fontSize = 12.sp)
        Text(value, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (change != null) {
            Text(
                "${if (change > 0) "+" else ""}$change%",
                color = if (change >= 0) accent else redColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold
            )
        }
    }
}

@Composable
private fun NameValueRow(name: String, value: String, color: Color = textPrimary, onClick: (() -> Unit)? = null) {
    Row(
        Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(name, color = textPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(value, color = color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Offline card: the server cannot be reached. */
@Composable
internal fun OfflineBanner(onNavigate: (String) -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(redColor.copy(alpha = 0.1f)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Filled.CloudOff, null, tint = redColor)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text("Нет связи с сервером", color = redColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text("Показаны демо-данные", color = textMuted, fontSize = 12.sp)
        }
        TextButton(onClick = { onNavigate("settings") }) { Text("Настройки", color = redColor) }
    }
}

/** Period chips (codes of MainViewModel.dashPeriod) and the custom range chip. */
@Composable
internal fun PeriodChips(dashPeriod: State<Int>, viewModel: MainViewModel, showRange: MutableState<Boolean>) {
    val range by viewModel.dashRange.collectAsState()
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(0, 1, 3, 2).forEach { code ->
            PeriodChip(periodLabels[code], dashPeriod.value == code) { viewModel.setDashPeriod(code) }
        }
        val label = if (dashPeriod.value == 4) "${shortDate(range.first)} – ${shortDate(range.second)}" else periodLabels[4]
        PeriodChip(label, dashPeriod.value == 4, Icons.Filled.DateRange) { showRange.value = true }
    }
}

@Composable
private fun PeriodChip(label: String, selected: Boolean, icon: ImageVector? = null, onClick: () -> Unit) {
    Row(
        Modifier.clip(RoundedCornerShape(10.dp)).background(if (selected) accent else surface1)
            .then(if (selected) Modifier else Modifier.border(1.dp, border, RoundedCornerShape(10.dp)))
            .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val color = if (selected) Color.White else textMuted
        if (icon != null) {
            Icon(icon, null, tint = color, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(6.dp))
        }
        Text(label, color = color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun NetIncomeCard(revenue: Double, expenses: Double, net: Double) {
    DashCard {
        Row {
            Figure("Выручка", revenue.formattedCurrency(), accent, Modifier.weight(1f))
            Figure("Расходы", expenses.formattedCurrency(), redColor, Modifier.weight(1f))
            Figure("Чистыми", net.formattedCurrency(), if (net >= 0) accent else redColor, Modifier.weight(1f))
        }
    }
}

/** Changes are hidden for a custom range ("range" comparison), which has no previous period. */
@Composable
internal fun SalesProfitCard(salesCount: Int, revenue: Double, comparison: State<ComparisonData?>, profit: Double) {
    val changes = comparison.value?.takeIf { it.period != "range" }?.changes
    DashCard {
        Row {
            Figure("Продаж", "$salesCount", blueColor, Modifier.weight(1f), changes?.salesCount)
            Figure("Выручка", revenue.formattedCurrency(), accent, Modifier.weight(1f), changes?.revenue)
            Figure("Прибыль", profit.formattedCurrency(), orangeColor, Modifier.weight(1f), changes?.profit)
        }
    }
}

@Composable
internal fun CustomerDebtsCard(data: DashboardData, customerDebts: State<List<CustomerDebt>>) {
    DashCard("Долги покупателей") {
        Text(data.customerDebt.formattedCurrency(), color = redColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        customerDebts.value.sortedByDescending { it.totalDebt }.take(5).forEach {
            NameValueRow(it.name, it.totalDebt.formattedCurrency(), redColor)
        }
    }
}

@Composable
internal fun SupplierDebtsCard(supplierDebts: List<SupplierDebt>) {
    DashCard("Долги поставщикам") {
        Text(supplierDebts.sumOf { it.debt }.formattedCurrency(), color = orangeColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        supplierDebts.forEach { NameValueRow(it.name, it.debt.formattedCurrency(), orangeColor) }
    }
}

@Composable
internal fun HourlyChartCard(peakHour: Int, hours: Map<Int, Int>) {
    val range = (hours.keys.min()..hours.keys.max()).toList()
    DashCard("Продажи по часам") {
        Text("Пиковый час: $peakHour:00", color = blueColor, fontSize = 12.sp)
        Spacer(Modifier.height(8.dp))
        Canvas(Modifier.fillMaxWidth().height(120.dp), onDraw = HourlyBarsDrawer(range, hours, max(hours.values.max(), 1), peakHour))
        AxisLabels("${range.first()}:00", "${range.last()}:00")
    }
}

@Composable
internal fun RevenueExpensesCard(points: List<DayRevenueExpenses>) {
    val maxVal = max(points.maxOf { max(it.revenue, it.expenses) }, 1.0)
    DashCard("Выручка и расходы") {
        Row {
            Legend("Выручка", accent)
            Spacer(Modifier.width(16.dp))
            Legend("Расходы", redColor)
        }
        Spacer(Modifier.height(8.dp))
        Canvas(Modifier.fillMaxWidth().height(140.dp), onDraw = RevenueExpensesPath(points, maxVal))
        AxisLabels(shortDate(points.first().date), shortDate(points.last().date))
    }
}

@Composable
internal fun WeekChartCard(days: List<DaySales>) {
    DashCard("Продажи по дням") {
        Canvas(Modifier.fillMaxWidth().height(120.dp), onDraw = WeekBarsDrawer(days, max(days.maxOf { it.amount }, 1.0)))
        AxisLabels(shortDate(days.first().date), shortDate(days.last().date))
    }
}

@Composable
private fun Legend(label: String, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(8.dp).clip(CircleShape).background(color))
        Spacer(Modifier.width(4.dp))
        Text(label, color = textMuted, fontSize = 12.sp)
    }
}

@Composable
private fun AxisLabels(start: String, end: String) {
    Row(Modifier.fillMaxWidth().padding(top = 4.dp)) {
        Text(start, color = textMuted, fontSize = 11.sp)
        Spacer(Modifier.weight(1f))
        Text(end, color = textMuted, fontSize = 11.sp)
    }
}

/** Cashier figures; a tap opens that cashier's sales for a day. */
@Composable
internal fun CashiersCard(data: DashboardData, viewModel: MainViewModel, detailCashierId: MutableState<Int?>) {
    DashCard("Кассиры") {
        data.cashierStats.forEach { cs ->
            Row(
                Modifier.fillMaxWidth().clickable { detailCashierId.value = cs.employeeId }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text(cs.name, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    Text("Чеков: ${cs.salesCount} · Средний: ${cs.avgCheck.formattedCurrency()}", color = textMuted, fontSize = 12.sp)
                }
                Text(cs.revenue.formattedCurrency(), color = accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
    val id = detailCashierId.value
    if (id != null) {
        CashierDetailDialog(viewModel, id, data.cashierStats.firstOrNull { it.employeeId == id }?.name ?: "") { detailCashierId.value = null }
    }
}

@Composable
private fun CashierDetailDialog(viewModel: MainViewModel, employeeId: Int, name: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val date = remember { mutableStateOf(LocalDate.now()) }
    val detail by produceState<Result<CashierDetailResponse>?>(null, employeeId, date.value) {
        value = null
        value = viewModel.loadCashierDetail(employeeId, date.value.toString())
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(name) },
        text = {
            Column {
                TextButton(onClick = { pickDate(context, date.value) { date.value = it } }) {
                    Text("Дата: ${date.value}", color = accent)
                }
                val d = detail?.getOrNull()
                if (detail == null) {
                    CircularProgressIndicator(color = accent)
                } else if (d == null) {
                    Text(ApiClient.localizedError(detail?.exceptionOrNull() as Exception), color = redColor, fontSize = 13.sp)
                } else {
                    Row {
                        Figure("Выручка", d.revenue.formattedCurrency(), accent, Modifier.weight(1f))
                        Figure("Чеков", "${d.salesCount}", blueColor, Modifier.weight(1f))
                        Figure("Средний", d.avgCheck.formattedCurrency(), purpleColor, Modifier.weight(1f))
                    }
                    Column(Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState())) {
                        if (d.topProducts.isNotEmpty()) {
                            Text("Топ товаров", color = textMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 10.dp))
                            d.topProducts.forEach { NameValueRow(it.name, it.revenue.formattedCurrency()) }
                        }
                        Text("Чеки", color = textMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 10.dp))
                        if (d.sales.isEmpty()) Text("Нет продаж за этот день", color = textMuted, fontSize = 13.sp)
                        d.sales.forEach {
                            NameValueRow("${timeStringHHmm(it.time)}  #${it.id}", it.total.formattedCurrency(),
                                if (it.paymentStatus == "debt") redColor else textPrimary)
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Закрыть") } }
    )
}

/** Loading placeholder. */
@Composable
internal fun LoadingPlaceholder() {
    Column(Modifier.fillMaxWidth().padding(vertical = 48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator(color = accent)
        Spacer(Modifier.height(12.dp))
        Text("Загрузка...", color = textMuted, fontSize = 13.sp)
    }
}

/** "No data" placeholder. */
@Composable
internal fun NoDataPlaceholder() {
    Column(Modifier.fillMaxWidth().padding(vertical = 48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(Icons.Filled.Insights, null, tint = textMuted, modifier = Modifier.size(48.dp))
        Spacer(Modifier.height(12.dp))
        Text("Нет данных", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text("За выбранный период данных нет", color = textMuted, fontSize = 13.sp)
    }
}
