package com.market.pro.viewmodel

import com.market.pro.data.models.ComparisonData

/** Сравнение периода ("today", "week", "month") с предыдущим; при ошибке запроса — null. */
internal suspend fun MainViewModel.loadComparison(period: String): ComparisonData? =
    runCatching { api.getComparison(bearer(), period) }.getOrNull()
