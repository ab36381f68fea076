/*
 * Writes each clicked period into the shared state, so composables reading it recompose.
 */
package com.market.pro.ui.analytics

import androidx.compose.runtime.MutableState

/** Period chip click handler. */
internal class AnalyticsScreenPeriodSetter(
    private val state: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(period: Int) { state.value = period }
}
