/*
 * Fetches an expense's payment history and passes onResult either the response with a null error,
 * or a null response with an error text.
 */
package com.market.pro.viewmodel

import com.market.pro.data.models.ExpensePaymentsResponse
import com.market.pro.data.network.ApiClient

/** История оплат по расходу. */
internal suspend fun MainViewModel.loadExpensePayments(
    id: Int,
    onResult: (ExpensePaymentsResponse?, error: String?) -> Unit,
) {
    try {
        // A failure in bearer() or the request lands in the catch below.
        val r = api.getExpensePayments(bearer(), id)
        onResult(r, null)
    } catch (e: Exception) {
        onResult(null, ApiClient.localizedError(e))
    }
}
