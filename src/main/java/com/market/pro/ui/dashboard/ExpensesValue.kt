/*
 * Selector that returns a day's expenses; RevenueExpensesPath uses it to draw the expenses line.
 */
package com.market.pro.ui.dashboard

import com.market.pro.data.models.DayRevenueExpenses

object ExpensesValue: (DayRevenueExpenses) -> Double {
    override fun invoke(day: DayRevenueExpenses): Double {
        return day.expenses
    }
}
