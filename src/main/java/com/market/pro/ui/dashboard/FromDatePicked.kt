package com.market.pro.ui.dashboard

import java.time.LocalDate

internal class FromDatePicked(
    private val fromDate: androidx.compose.runtime.MutableState<LocalDate>,
) : (LocalDate) -> Unit {
    /**
     * Stored as picked, with no check against the to date. DateRangeApply orders the two.
     */
    override fun invoke(date: LocalDate) {
        fromDate.value = date
    }
}
