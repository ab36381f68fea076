package com.market.pro.viewmodel

import com.market.pro.data.models.CashierDetailResponse

/** Продажи кассира за день; при ошибке запроса — null. */
internal suspend fun MainViewModel.loadCashierDetail(employeeId: Int, date: String): CashierDetailResponse? =
    runCatching { api.getCashierDetail(bearer(), employeeId, date) }.getOrNull()
