/*
 * Groups the totals for one reporting period and its date range with the per-cashier, expense and
 * daily sales lists into a single value.
 */
package com.market.pro.service

import com.market.pro.data.models.CashierStat
import com.market.pro.data.models.CompanyExpense
import com.market.pro.data.models.DaySales

data class PdfReportData(
    val period: String,
    val dateRange: String,
    val revenue: Double,
    val salesCount: Int,
    val profit: Double,
    val expenses: Double,
    val avgCheck: Double,
    val cashiers: List<CashierStat>,
    val expenseItems: List<CompanyExpense>,
    val salesByDay: List<DaySales>
)
