/*
 * Applies a chosen date range, passing both ends formatted with fmt to onApply, earlier date
 * first.
 */
package com.market.pro.ui.dashboard

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import java.time.format.DateTimeFormatter

internal class DateRangeApply(
    private val onApply: (String, String) -> Unit,
    private val fmt: DateTimeFormatter,
    private val toDate: MutableState<LocalDate>,
    private val fromDate: MutableState<LocalDate>,
) : () -> Unit {
    override fun invoke() {
        // Reversed picks are swapped: a start of the 10th and an end of the 5th give (5th, 10th);
        // equal dates pass unchanged.
        val from = if (toDate.value.isBefore(fromDate.value)) toDate.value else fromDate.value
        val to = if (toDate.value.isBefore(fromDate.value)) fromDate.value else toDate.value
        onApply(from.format(fmt), to.format(fmt))
    }
}
