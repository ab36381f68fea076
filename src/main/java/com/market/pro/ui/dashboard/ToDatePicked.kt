package com.market.pro.ui.dashboard

import java.time.LocalDate

internal class ToDatePicked(
    private val toDate: androidx.compose.runtime.MutableState<LocalDate>,
) : (LocalDate) -> Unit {
    /**
     * Stored as picked, even if earlier than the from date. DateRangeApply orders the two.
     */
    override fun invoke(date: LocalDate) {
        toDate.value = date
    }
}
