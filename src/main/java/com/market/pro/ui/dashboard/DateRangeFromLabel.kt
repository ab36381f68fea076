/*
 * Shows the range start, formatted with fmt after a fixed prefix, as Text in a Row; reading
 * fromDate here makes a newly picked date appear.
 */
package com.market.pro.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import java.time.LocalDate
import java.time.format.DateTimeFormatter

internal class DateRangeFromLabel(
    private val fmt: DateTimeFormatter,
    private val fromDate: MutableState<LocalDate>,
) {
    @Composable
    operator fun RowScope.invoke() {
        Text("С: ${fromDate.value.format(fmt)}")
    }
}
