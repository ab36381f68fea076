/*
 * Defines the app's fixed color palette as top-level constants, plus a parser that turns hex
 * strings into Colors and falls back to a default on bad input.
 */
package com.market.pro.ui.theme

import androidx.compose.ui.graphics.Color

val Background      = Color(0xFFF1F5F9)
val Surface1        = Color(0xFFFFFFFF)
val Surface2        = Color(0xFFF8FAFC)
val Accent          = Color(0xFF16A34A)
val AccentDark      = Color(0xFF15803D)
val TextPrimary     = Color(0xFF0F172A)
val TextMuted       = Color(0xFF64748B)
val Border          = Color(0xFFE2E8F0)
val ErrorColor      = Color(0xFFEF4444)
val WarningColor    = Color(0xFFF59E0B)
val AccentContainer = Color(0xFFDCFCE7)
val SurfaceVariant  = Color(0xFFF8FAFC)
val OnSurface       = Color(0xFF0F172A)
val Divider         = Color(0xFFE2E8F0)
val BlueColor       = Color(0xFF2563EB)
val PurpleColor     = Color(0xFF7C3AED)
val TealColor       = Color(0xFF0891B2)
val GoldColor       = Color(0xFFF59E0B)
val BronzeColor     = Color(0xFFB45309)
val GrayColor       = Color(0xFF64748B)
val RedColor        = Color(0xFFDC2626)
val OrangeColor     = Color(0xFFEA580C)
val ExpenseRed      = Color(0xFFEF4444)
val BonusGold       = Color(0xFFCA8A04)
val DebtorBg        = Color(0xFFFEF3C7)

// Accepts RGB, RRGGBB or AARRGGBB (with or without '#'); anything else yields the fallback.
fun hexToColor(hex: String, fallback: Color = Accent): Color =
    try {
        // Strips whitespace and a leading '#', then expands 3-digit shorthand by doubling each
        // digit, e.g. "F0A" becomes "FF00AA".
        val clean = hex.trim().removePrefix("#").let { raw ->
            if (raw.length == 3) raw.map { "$it$it" }.joinToString("") else raw
        }
        // Non-hex characters make toLong throw, and the catch turns that into the fallback.
        val value = clean.toLong(16)
        // Lengths other than 6 or 8 after expansion, such as 4 or 5 digits, return the fallback.
        when (clean.length) {
            6 -> Color(
                red   = ((value shr 16) and 0xFF) / 255f,
                green = ((value shr 8)  and 0xFF) / 255f,
                blue  = ( value         and 0xFF) / 255f
            )
            // With 8 digits the top byte is alpha, e.g. "80FF0000" gives alpha 128/255 and red
            // 255/255.
            8 -> Color(
                red   = ((value shr 16) and 0xFF) / 255f,
                green = ((value shr 8)  and 0xFF) / 255f,
                blue  = ( value         and 0xFF) / 255f,
                alpha = ((value shr 24) and 0xFF) / 255f
            )
            else -> fallback
        }
    } catch (_: Exception) {
        fallback
    }

/**
 * Alias holding the same value as RedColor.
 */
val Red             = RedColor
