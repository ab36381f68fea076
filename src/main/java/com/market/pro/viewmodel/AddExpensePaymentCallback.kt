package com.market.pro.viewmodel

/** Пустой обработчик результата добавления оплаты расхода. */
internal object AddExpensePaymentCallback : (Boolean) -> Unit {
    /**
     * The result is ignored, so callers get no feedback on success or failure.
     */
    override fun invoke(ok: Boolean) {}
}
