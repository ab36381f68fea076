/*
 * Opens the date picker seeded with the current start date and writes the chosen date back to
 * fromDate.
 */
package com.market.pro.ui.dashboard

import android.content.Context
import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal class OpenFromPicker(
    private val fromDate: MutableState<LocalDate>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        dateRangeDialogPick(context, fromDate.value) { fromDate.value = it }
    }
}
