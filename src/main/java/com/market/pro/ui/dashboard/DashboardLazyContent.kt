/*
 * Declares the dashboard's lazy list items from observed state: an offline banner when
 * disconnected, the period chips, then either the summary cards or a loading or empty placeholder.
 * The class serves as the LazyListScope content function, so each State is read while items are
 * declared and the cards follow the current values.
 */
package com.market.pro.ui.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.market.pro.data.models.ComparisonData
import com.market.pro.data.models.CustomerDebt
import com.market.pro.data.models.DashboardData
import com.market.pro.data.models.DayRevenueExpenses
import com.market.pro.data.models.DaySales
import com.market.pro.data.models.PeakHoursResponse
import com.market.pro.viewmodel.MainViewModel

internal class DashboardLazyContent(
    private val connected: State<Boolean>,
    private val onNavigate: (String) -> Unit,
    private val dashPeriod: State<Int>,
    private val viewModel: MainViewModel,
    private val showRange: MutableState<Boolean>,
    private val dashboard: State<DashboardData?>,
    private val comparison: State<ComparisonData?>,
    private val salesByDay: State<List<DaySales>>,
    private val customerDebts: State<List<CustomerDebt>>,
    private val peakHours: State<PeakHoursResponse?>,
    private val revenueVsExpenses: State<List<DayRevenueExpenses>>,
    private val detailCashierId: MutableState<Int?>,
    private val loading: State<Boolean>,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        if (!connected.value) {
            lazyColumn.item {
                OfflineBanner(onNavigate)
            }
        }

        lazyColumn.item {
            PeriodChips(dashPeriod, viewModel, showRange)
        }

        // With no dashboard data, only a placeholder follows the chips; the charts and cashier
        // list also sit inside this branch.
        val data = dashboard.value
        if (data != null) {
            val comparisonData = comparison.value
            val current = comparisonData?.current
            // Period 0 takes figures straight from the dashboard data. Period 3 sums the per-day
            // sales, so days of 200 and 300 give revenue 500. Any other period prefers the
            // comparison's current figures and falls back to the dashboard.
            val isTotal = dashPeriod.value == 0
            val isWeek = dashPeriod.value == 3
            val displayRevenue = when {
                isTotal -> data.revenue
                isWeek -> salesByDay.value.sumOf { it.amount }
                else -> current?.revenue ?: data.revenue
            }
            val displaySalesCount = when {
                isTotal -> data.salesCount
                isWeek -> salesByDay.value.sumOf { it.salesCount }
                else -> current?.salesCount ?: data.salesCount
            }
            // Profit has no week case, so period 3 uses the comparison's current profit like the
            // other non-total periods.
            val displayProfit = if (isTotal) data.profit else current?.profit ?: data.profit
            // Expenses come only from the comparison, even for period 0, and are 0.0 when it is
            // missing; net income is then revenue minus expenses, e.g. 1000 and 300 give 700.
            val displayExpenses = current?.expenses ?: 0.0
            lazyColumn.item {
                NetIncomeCard(displayRevenue, displayExpenses, displayRevenue - displayExpenses)
            }
            lazyColumn.item { SalesProfitCard(displaySalesCount, displayRevenue, comparison, displayProfit) }

            if (data.customerDebt > 0) {
                lazyColumn.item {
                    CustomerDebtsCard(data, customerDebts)
                }
            }

            // Only suppliers still owed something are listed; if none remain, the card is skipped.
            val supplierDebts = data.supplierDebts.filter { it.debt > 0 }
            if (supplierDebts.isNotEmpty()) {
                lazyColumn.item {
                    SupplierDebtsCard(supplierDebts)
                }
            }
        peakHours.value?.let { ph ->
            if (ph.hours.isNotEmpty()) {
                lazyColumn.item {
                    // Hours map to their sales counts; a repeated hour keeps its last entry.
                    HourlyChartCard(ph.peakHour, ph.hours.associate { it.hour to it.salesCount })
                }
            }
        }

        if (revenueVsExpenses.value.isNotEmpty()) {
            lazyColumn.item {
                RevenueExpensesCard(revenueVsExpenses.value)
            }
        }

        if (salesByDay.value.isNotEmpty()) {
            lazyColumn.item {
                WeekChartCard(salesByDay.value)
            }
        }

            if (data.cashierStats.isNotEmpty()) {
                lazyColumn.item {
                    CashiersCard(data, viewModel, detailCashierId)
                }
            }
        } else if (loading.value) {
            lazyColumn.item {
                LoadingPlaceholder()
            }
        } else {
            lazyColumn.item {
                NoDataPlaceholder()
            }
        }
    }
}
