/*
 * Callback that stores a picked date as the range end, which DateRangeApply reads.
 */
package com.market.pro.ui.dashboard

import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal class ToDatePicked(
    private val toDate: MutableState<LocalDate>,
) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        toDate.value = date
    }
}
