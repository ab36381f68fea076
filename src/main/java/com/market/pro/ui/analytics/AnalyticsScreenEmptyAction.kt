package com.market.pro.ui.analytics

/** Action placeholder. */
private object AnalyticsScreenEmptyAction : () -> Unit { override fun invoke() {} }
