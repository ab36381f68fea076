/*
 * Maps a stored role string to a fixed role with a Russian label, a badge color and
 * screen-visibility flags. Lookups go through fromRaw, which falls back to UNKNOWN, so callers
 * always get a role. Each flag is a getter that rebuilds its set on every read. Both when blocks
 * must stay exhaustive, so a new entry needs a branch in each.
 */
package com.market.pro.util

/** Роли пользователя приложения. */
enum class AppRole(val raw: String) {
    OWNER("owner"),
    ADMIN("admin"),
    MANAGER("manager"),
    CASHIER("cashier"),
    STOREKEEPER("storekeeper"),
    CONSULTANT("consultant"),
    ACCOUNTANT("accountant"),
    /**
     * Fallback for null or unmatched input in fromRaw; it is denied every flag except
     * canSeeOrders.
     */
    UNKNOWN("");

    val displayName: String
        get() = when (this) {
            OWNER -> "Владелец"
            ADMIN -> "Администратор"
            MANAGER -> "Менеджер"
            CASHIER -> "Кассир"
            STOREKEEPER -> "Зав. склад"
            CONSULTANT -> "Консультант"
            ACCOUNTANT -> "Бухгалтер"
            UNKNOWN -> "Пользователь"
        }

    /**
     * Six hex digits with no leading # or alpha.
     */
    val colorHex: String
        get() = when (this) {
            OWNER -> "7C3AED"
            ADMIN -> "2563EB"
            MANAGER -> "16A34A"
            CASHIER -> "EA580C"
            STOREKEEPER -> "0891B2"
            CONSULTANT -> "CA8A04"
            ACCOUNTANT -> "B45309"
            UNKNOWN -> "64748B"
        }

    /** Финансы, отчёты, аналитика, долги, расходы — без кассира и прочих ролей. */
    val canSeeDashboard: Boolean get() = this in setOf(OWNER, ADMIN, MANAGER, ACCOUNTANT)
    /**
     * Same four roles as canSeeDashboard, but each flag keeps its own set, so editing one leaves
     * the others unchanged.
     */
    val canSeeAnalytics: Boolean get() = this in setOf(OWNER, ADMIN, MANAGER, ACCOUNTANT)
    val canSeeReports: Boolean get() = this in setOf(OWNER, ADMIN, MANAGER, ACCOUNTANT)
    val canSeeDebtors: Boolean get() = this in setOf(OWNER, ADMIN, MANAGER, ACCOUNTANT)
    val canSeeExpenses: Boolean get() = this in setOf(OWNER, ADMIN, MANAGER, ACCOUNTANT)

    /** Касса и возвраты — включая кассира. */
    val canSeeSales: Boolean get() = this in setOf(OWNER, ADMIN, MANAGER, ACCOUNTANT, CASHIER)
    val canSeeReturns: Boolean get() = this in setOf(OWNER, ADMIN, MANAGER, ACCOUNTANT, CASHIER)

    /** Склад — кроме консультанта и кассира. */
    val canSeeWarehouse: Boolean get() = this in setOf(OWNER, ADMIN, MANAGER, ACCOUNTANT, STOREKEEPER)
    /**
     * Wider than canSeeWarehouse: CASHIER and CONSULTANT also see products.
     */
    val canSeeProducts: Boolean get() = this != UNKNOWN

    /** Сотрудники — только владелец/администратор. */
    val canSeeEmployees: Boolean get() = this == OWNER || this == ADMIN
    val canSeeSettings: Boolean get() = this == OWNER || this == ADMIN
    /** Поставщики — owner, admin, manager, storekeeper. */
    val canSeeSuppliers: Boolean get() = this == OWNER || this == ADMIN || this == MANAGER || this == STOREKEEPER

    /** «Заметки» видят все роли (кроме unknown). */
    val canSeeNotes: Boolean get() = this != UNKNOWN

    /** «Заказы» доступны всем ролям. */
    val canSeeOrders: Boolean get() = true

    companion object {
        fun fromRaw(raw: String?): AppRole {
            // Trims before matching, so " Admin " gives ADMIN; null returns UNKNOWN at once.
            val t = raw?.trim() ?: return UNKNOWN
            return entries.find { it.raw.equals(t, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
