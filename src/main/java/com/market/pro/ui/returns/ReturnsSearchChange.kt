/*
 * A callback that writes each new search text into the shared search state, replacing the previous
 * value.
 */
package com.market.pro.ui.returns

import androidx.compose.runtime.MutableState

internal class ReturnsSearchChange(
    private val search: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        search.value = text
    }
}
