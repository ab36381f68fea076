/*
 * Shows a text label in a row with the end date from toState, formatted with the given formatter,
 * so it updates whenever that state changes.
 */
package com.market.pro.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
fun RowScope.DateRangeLabel(formatter: DateTimeFormatter, toState: MutableState<LocalDate>) {
    Text("По: ${toState.value.format(formatter)}")
}
