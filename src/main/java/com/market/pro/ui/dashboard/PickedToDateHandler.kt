/*
 * Callback that stores the picked date in toState, so every composable reading that state
 * recomposes with the new end date.
 */
package com.market.pro.ui.dashboard

import androidx.compose.runtime.MutableState
import java.time.LocalDate

class PickedToDateHandler(
    private val toState: MutableState<LocalDate>
): (LocalDate) -> Unit {
    override fun invoke(d: LocalDate) {
        toState.value = d
    }
}
