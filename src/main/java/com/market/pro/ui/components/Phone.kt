package com.market.pro.ui.components

object Phone {
    const val PREFIX = "+992"
    const val DIGITS = 9

    /** Только цифры владельца (без 992 и без префикса), до 9 цифр. */
    fun digits(input: String?): String {
        val raw = (input ?: "").trim()
        val d = raw.filter { it.isDigit() }
        // A leading country code (after "+", or past 9 digits) is dropped, so "+992 901234567" and
        // "901234567" both give "901234567", while local "992123456" stays.
        val local = if (d.startsWith("992") && (raw.startsWith("+") || d.length > DIGITS)) d.substring(3) else d
        return local.take(DIGITS)
    }

    /** Полный номер "+992XXXXXXXXX" (или "" если цифр нет). */
    fun full(input: String?): String {
        val d = digits(input)
        return if (d.isEmpty()) "" else PREFIX + d
    }

    /** Ровно 9 цифр → формат верный. */
    fun isValid(input: String?): Boolean = digits(input).length == DIGITS

    /**
     * Человекочитаемо для превью/подтверждения: «+992 90 123 45 67».
     * Если цифр неполно — всё равно с префиксом и пробелом (не «+992», а «+992 »).
     */
    fun formatted(input: String?): String {
        val d = digits(input)
        if (d.isEmpty()) return ""
        // Partial numbers are not grouped: "90123" gives "+992 90123".
        if (d.length < DIGITS) return "$PREFIX $d"
        // Nine digits group as 2-3-2-2: "901234567" gives "+992 90 123 45 67".
        return "$PREFIX " +
            d.substring(0, 2) + " " +
            d.substring(2, 5) + " " +
            d.substring(5, 7) + " " +
            d.substring(7)
    }
}
