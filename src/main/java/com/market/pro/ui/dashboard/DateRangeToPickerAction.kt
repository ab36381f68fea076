/*
 * Click action that calls pickDate with the current end date and a PickedToDateHandler, so the
 * date picked is written back into toState.
 */
package com.market.pro.ui.dashboard

import android.content.Context
import androidx.compose.runtime.MutableState
import java.time.LocalDate

class DateRangeToPickerAction(
    private val context: Context,
    private val toState: MutableState<LocalDate>
): () -> Unit {
    override fun invoke() {
        pickDate(context, toState.value, PickedToDateHandler(toState))
    }
}
