package com.market.pro.viewmodel

import com.market.pro.data.models.CustomerDebtHistory
import com.market.pro.data.models.CustomerFull

/** Профиль покупателя и история его долгов; при ошибке запроса соответствующее значение — null. */
internal suspend fun MainViewModel.loadCustomerDetail(
    id: Int,
    onResult: (CustomerFull?, CustomerDebtHistory?) -> Unit,
) {
    // The two requests run one after another. A failure in one does not stop the other, and
    // onResult runs once.
    val full = runCatching { api.getShopCustomer(bearer(), id) }.getOrNull()
    val hist = runCatching { api.getShopCustomerDebts(bearer(), id) }.getOrNull()
    onResult(full, hist)
}
