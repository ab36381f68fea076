package com.market.pro.viewmodel

import com.market.pro.data.models.CashierDetailResponse

/** Продажи кассира за день; при ошибке запроса — её исключение. */
internal suspend fun MainViewModel.loadCashierDetail(employeeId: Int, date: String): Result<CashierDetailResponse> =
    runCatching { api.getCashierDetail(bearer(), employeeId, date) }
