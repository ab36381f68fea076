/*
 * Shows a period-comparison report. Three chips pick today, week or month, and each pick reloads
 * the report through the view model. The report is drawn as a table of current value, previous
 * value and percentage change. The selection is an index into periods: the pair's first element is
 * the key sent to the server and the second is the chip text. The loading flag and the fetched
 * data are remembered locally, so they reset when the screen leaves composition.
 */
package com.market.pro.ui.analytics

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.data.models.ComparisonData
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.util.formattedCurrency
import com.market.pro.viewmodel.MainViewModel
import com.market.pro.viewmodel.loadComparison

/**
 * The chip index points into this list, so order matters; index 0 makes today the default.
 */
private val periods = listOf("today" to "Сегодня", "week" to "Неделя", "month" to "Месяц")

/** Report figures of the chosen period against the period before it (api/reports/comparison). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnalyticsScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    // The selected period as an index into periods. It is held as a MutableState object rather
    // than delegated, so the object itself can be passed to the setter below.
    val period = remember { mutableStateOf(0) }
    // Remembered so the same setter instance survives recomposition; chip clicks go through it.
    val setPeriod = remember { AnalyticsScreenPeriodSetter(period) }
    var data by remember { mutableStateOf<ComparisonData?>(null) }
    // Starts true, so the first frame shows the spinner rather than the no-data text before the
    // first fetch returns.
    var loading by remember { mutableStateOf(true) }
    // Keyed on the period index: a new selection cancels the running load and starts another for
    // the new period.
    LaunchedEffect(period.value) {
        loading = true
        // A suspending call; a null result leads to the no-data text below.
        data = viewModel.loadComparison(periods[period.value].first)
        loading = false
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { AnalyticsScreenTitle() },
                navigationIcon = { AnalyticsScreenBackIcon(onBack)() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surface1, titleContentColor = textPrimary)
            )
        },
        containerColor = background
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The chip row. Each chip's colours depend on whether its index equals the selected
            // index.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Destructures each pair, ignores the server key and uses only the label.
                periods.forEachIndexed { i, (_, label) ->
                    val selected = period.value == i
                    // clip comes before background so the fill is rounded. clickable comes before
                    // padding so the whole padded chip takes the tap.
                    Box(
                        Modifier.clip(RoundedCornerShape(10.dp)).background(if (selected) accent else surface1)
                            .clickable { setPeriod(i) }.padding(horizontal = 14.dp, vertical = 10.dp)
                    ) {
                        Text(label, color = if (selected) Color.White else textMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            // Copied to a local val so the null check can smart-cast it; a delegated var cannot be
            // smart-cast.
            val d = data
            // loading is tested first, so the previous period's data stays hidden while the new
            // one loads.
            when {
                // align is available here because this sits in the Column's scope.
                loading -> CircularProgressIndicator(color = accent, modifier = Modifier.align(Alignment.CenterHorizontally))
                d == null -> Text("Нет данных", color = textMuted, fontSize = 14.sp)
                else -> Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surface1).padding(16.dp)) {
                    // Header row: an empty label, the two column titles and a null change, which
                    // prints no percentage.
                    ReportRow("", "Сейчас", "Ранее", null)
                    // Each metric row pairs current and previous values with the server's
                    // whole-percent change; for example, 12 is shown as "+12%".
                    ReportRow("Выручка", d.current.revenue.formattedCurrency(), d.previous.revenue.formattedCurrency(), d.changes.revenue)
                    // The sales count is an Int, so it is shown as is, without currency
                    // formatting.
                    ReportRow("Чеков", "${d.current.salesCount}", "${d.previous.salesCount}", d.changes.salesCount)
                    ReportRow("Средний чек", d.current.avgCheck.formattedCurrency(), d.previous.avgCheck.formattedCurrency(), d.changes.avgCheck)
                    ReportRow("Расходы", d.current.expenses.formattedCurrency(), d.previous.expenses.formattedCurrency(), d.changes.expenses)
                    ReportRow("Прибыль", d.current.profit.formattedCurrency(), d.previous.profit.formattedCurrency(), d.changes.profit)
                    // The net figure is computed here as revenue minus expenses for each side;
                    // revenue 10000 with expenses 2500 gives 7500. There is no change value for
                    // it, so the change cell stays empty.
                    ReportRow(
                        "Чистыми", (d.current.revenue - d.current.expenses).formattedCurrency(),
                        (d.previous.revenue - d.previous.expenses).formattedCurrency(), null
                    )
                }
            }
        }
    }
}

/**
 * One table line: the first three cells share the width equally, and the change cell is fixed at
 * 48dp.
 */
@Composable
private fun ReportRow(label: String, current: String, previous: String, change: Int?) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = textPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Text(current, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        Text(previous, color = textMuted, fontSize = 13.sp, modifier = Modifier.weight(1f))
        // A positive change gets a plus sign, a negative one keeps its minus, zero prints "0%" and
        // null prints nothing. The colour is accent for zero or above and red below zero, so -5
        // shows as "-5%" in red.
        Text(
            change?.let { "${if (it > 0) "+" else ""}$it%" } ?: "",
            color = if ((change ?: 0) >= 0) accent else redColor, fontSize = 12.sp, modifier = Modifier.width(48.dp)
        )
    }
}
