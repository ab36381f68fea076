/*
 * Callback that stores a picked date as the range start, which the label and apply action read.
 */
package com.market.pro.ui.dashboard

import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal class FromDatePicked(
    private val fromDate: MutableState<LocalDate>,
) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        fromDate.value = date
    }
}
