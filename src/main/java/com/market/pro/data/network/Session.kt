package com.market.pro.data.network

import kotlinx.coroutines.flow.MutableStateFlow

/** Ilova bo'ylab umumiy sessiya holati. */
object Session {
    /**
     * This is volatile so a write on one thread is seen by other threads without locking.
     */
    @Volatile var shopMode: Boolean = false

    /** Yordam telefoni; hali o'rnatilmagan bo'lsa null. */
    @Volatile var supportPhone: String? = null

    /** Xizmat o'chirilganini bildiruvchi bayroq. */
    val serviceDisabled = MutableStateFlow(false)

    /** Sessiya muddati tugaganini bildiruvchi bayroq. */
    val sessionExpired = MutableStateFlow(false)
}
