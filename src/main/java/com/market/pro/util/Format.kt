package com.market.pro.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

/** Группировка тысяч (пробел между разрядами). */
private val groupSymbols = DecimalFormatSymbols(Locale.US).apply {
    // The grouping space gives 1234567.0 as "1 234 567". Locale.US keeps the other symbols fixed
    // whatever the device locale.
    groupingSeparator = ' '
}
/**
 * The pattern has no fraction digits, so values round to whole numbers using DecimalFormat's
 * default half-even rounding: 2.5 gives "2" and 3.5 gives "4".
 */
private val groupFormat = DecimalFormat("#,##0", groupSymbols)

fun Double.formattedCompact(): String = groupFormat.format(this)

fun Double.formattedCurrency(): String =
    "${groupFormat.format(this)} сомони"

fun Double.formattedSom(): String = "${groupFormat.format(this)} сом"

/** Сумма с разделителями тысяч, округление до целых — для цен. */
fun Double.grouped(): String = groupFormat.format(this)

/** Количество и остатки — целые без лишних знаков, дробные до одного знака. */
fun Double.formattedQty(): String =
    if (this % 1.0 == 0.0) String.format(Locale.US, "%.0f", this)
    else String.format(Locale.US, "%.1f", this)

/** Денежная сумма с двумя знаками после точки. */
fun money2(v: Double): String = "%.2f".format(Locale.US, v)

/** Время из ISO-строки (`yyyy-MM-dd'T'HH:mm:ss`) → `HH:mm`; без времени — первые 10 символов. */
fun timeStringHHmm(iso: String?): String {
    if (iso.isNullOrBlank()) return ""
    val tIdx = iso.indexOf('T')
    // Needs five characters after 'T', so "…T09:30:00" gives "09:30". Shorter input falls back to
    // the date part.
    return if (tIdx >= 0 && iso.length >= tIdx + 6) {
        iso.substring(tIdx + 1, tIdx + 6)
    } else {
        iso.take(10)
    }
}

/** Короткая дата `dd.MM` из ISO `yyyy-MM-dd` (фолбэк — исходная строка). */
fun shortDate(s: String?): String {
    if (s.isNullOrBlank()) return ""
    val parts = s.take(10).split("-")
    // Input with fewer than two dashes in its first 10 characters is returned unchanged.
    return if (parts.size >= 3) "${parts[2]}.${parts[1]}" else s
}

/** Первые 10 символов даты из ISO-строки (`yyyy-MM-dd`). */
fun first10(iso: String?): String = iso?.take(10) ?: ""

/** Полная дата по-русски «d MMMM yyyy, HH:mm» из ISO (`yyyy-MM-dd'T'HH:mm:ss`). */
fun fullDateRu(iso: String?): String {
    if (iso.isNullOrBlank()) return ""
    return try {
        // SimpleDateFormat is not thread-safe, so each call creates its own instances.
        val inp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val out = SimpleDateFormat("d MMMM yyyy, HH:mm", Locale("ru"))
        // Only the first 19 characters are parsed, so fractional seconds and any zone suffix are
        // ignored. On failure the first 16 characters are shown.
        val d = inp.parse(iso.take(19))
        if (d != null) out.format(d) else iso.take(16)
    } catch (_: Exception) {
        iso.take(16)
    }
}

/** `d MMMM` из `yyyy-MM-dd`. */
fun dayMonthRu(s: String?): String {
    if (s.isNullOrBlank()) return ""
    return try {
        val inp = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val out = SimpleDateFormat("d MMMM", Locale("ru"))
        val d = inp.parse(s.take(10))
        if (d != null) out.format(d) else s
    } catch (_: Exception) {
        s
    }
}
