package com.market.pro.ui.dashboard

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.service.PdfReportData
import com.market.pro.service.PdfReportService
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.textPrimary
import com.market.pro.viewmodel.MainViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Period codes of MainViewModel.dashPeriod; 4 is a custom range. */
internal val periodLabels = listOf("Сегодня", "Вчера", "Месяц", "Неделя", "Период")

@Composable
fun DashboardScreen(viewModel: MainViewModel, onNavigate: (String) -> Unit) {
    val connected = viewModel.connected.collectAsState()
    val dashPeriod = viewModel.dashPeriod.collectAsState()
    val dashboard = viewModel.dashboard.collectAsState()
    val comparison = viewModel.comparison.collectAsState()
    val salesByDay = viewModel.salesByDay.collectAsState()
    val customerDebts = viewModel.customerDebts.collectAsState()
    val peakHours = viewModel.peakHours.collectAsState()
    val revenueVsExpenses = viewModel.revenueVsExpenses.collectAsState()
    val loading = viewModel.isLoading.collectAsState()
    val showRange = remember { mutableStateOf(false) }
    val detailCashierId = remember { mutableStateOf<Int?>(null) }
    val context = LocalContext.current

    LaunchedEffect(Unit) { viewModel.loadDashboard() }

    Column(Modifier.fillMaxSize().background(background)) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Сводка", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            IconButton(onClick = { exportPdf(context, viewModel) }, enabled = dashboard.value != null) {
                Icon(Icons.Filled.PictureAsPdf, "Экспорт PDF", tint = accent)
            }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = DashboardLazyContent(
                connected, onNavigate, dashPeriod, viewModel, showRange, dashboard, comparison, salesByDay,
                customerDebts, peakHours, revenueVsExpenses, detailCashierId, loading
            )
        )
    }
    if (showRange.value) DateRangeDialog(showRange) { from, to -> viewModel.loadDashboardRange(from, to) }
}

/** The figures shown on screen (same choice as DashboardLazyContent) go into the report, which is then shared. */
private fun exportPdf(context: Context, vm: MainViewModel) {
    val d = vm.dashboard.value ?: return
    val cur = vm.comparison.value?.current
    val days = vm.salesByDay.value
    val p = vm.dashPeriod.value
    val revenue = when (p) { 0 -> d.revenue; 3 -> days.sumOf { it.amount }; else -> cur?.revenue ?: d.revenue }
    val count = when (p) { 0 -> d.salesCount; 3 -> days.sumOf { it.salesCount }; else -> cur?.salesCount ?: d.salesCount }
    val (from, to) = vm.dashRange.value
    // The chart keeps a week for Сегодня / Вчера; the report lists only its own day.
    val reportDays = if (p <= 1) days.filter { it.date.take(10) == from } else days
    vm.loadReportExpenses(from, to) { expenses ->
        val data = PdfReportData(
            periodLabels.getOrElse(p) { "Период" }, if (from == to) from else "$from — $to", revenue, count,
            if (p == 0) d.profit else cur?.profit ?: d.profit, cur?.expenses ?: 0.0,
            if (count > 0) revenue / count else 0.0, d.cashierStats, expenses, reportDays
        )
        PdfReportService.share(context, PdfReportService.generate(context, data))
    }
}

@Composable
private fun DateRangeDialog(showRange: MutableState<Boolean>, onApply: (String, String) -> Unit) {
    val context = LocalContext.current
    val fmt = DateTimeFormatter.ISO_LOCAL_DATE
    val fromDate = remember { mutableStateOf(LocalDate.now().minusDays(6)) }
    val toDate = remember { mutableStateOf(LocalDate.now()) }
    val apply = DateRangeApply(onApply, fmt, toDate, fromDate)
    AlertDialog(
        onDismissRequest = { showRange.value = false },
        title = { Text("Период") },
        text = {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    with(DateRangeFromLabel(fmt, fromDate)) { invoke() }
                    Spacer(Modifier.weight(1f))
                    TextButton(onClick = OpenFromPicker(fromDate, context)) { Text("Изменить") }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    DateRangeLabel(fmt, toDate)
                    Spacer(Modifier.weight(1f))
                    TextButton(onClick = DateRangeToPickerAction(context, toDate)) { Text("Изменить") }
                }
            }
        },
        confirmButton = { TextButton(onClick = { apply(); showRange.value = false }) { Text("Применить", color = accent) } },
        dismissButton = { TextButton(onClick = { showRange.value = false }) { Text("Отмена") } }
    )
}

/** Opens the platform date picker on [initial]; the chosen day goes to [onPicked]. */
fun pickDate(context: Context, initial: LocalDate, onPicked: (LocalDate) -> Unit) {
    DatePickerDialog(context, { _, y, m, d -> onPicked(LocalDate.of(y, m + 1, d)) },
        initial.year, initial.monthValue - 1, initial.dayOfMonth).show()
}

fun dateRangeDialogPick(context: Context, initial: LocalDate, onPicked: (LocalDate) -> Unit) =
    pickDate(context, initial, onPicked)
