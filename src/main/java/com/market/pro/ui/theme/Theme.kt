package com.market.pro.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.market.pro.data.prefs.SettingsRepository

// Snapshot state behind the lower-case colours; MarketProTheme writes it from the stored
// appearance. Plain properties, because they are also read outside composition.
private var isDark by mutableStateOf(false)
private var accentState by mutableStateOf(Accent)

private fun pick(light: Color, dark: Long): Color = if (isDark) Color(dark) else light

val accent: Color get() = accentState
val background: Color get() = pick(Background, 0xFF0F172A)
val surface1: Color get() = pick(Surface1, 0xFF1E293B)
val surface2: Color get() = pick(Surface2, 0xFF273449)
val textPrimary: Color get() = pick(TextPrimary, 0xFFF1F5F9)
val textMuted: Color get() = pick(TextMuted, 0xFF94A3B8)
val border: Color get() = pick(Border, 0xFF334155)
val divider: Color get() = pick(Divider, 0xFF334155)
val cardBg: Color get() = surface1
val textSecondary: Color get() = textMuted
val redColor: Color get() = RedColor
val orangeColor: Color get() = OrangeColor
val blueColor: Color get() = BlueColor
val tealColor: Color get() = TealColor
val purpleColor: Color get() = PurpleColor
val goldColor: Color get() = GoldColor
val grayColor: Color get() = GrayColor
val errorColor: Color get() = ErrorColor
val warningColor: Color get() = WarningColor
val accentGreen: Color get() = Accent
val danger: Color get() = ErrorColor

@Composable
fun MarketProTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    val settings = remember(context) { SettingsRepository(context) }
    val scheme by settings.colorScheme.collectAsState(initial = "light")
    val accentHex by settings.accentHex.collectAsState(initial = "")
    val dark = when (scheme) {
        "dark" -> true
        "system" -> isSystemInDarkTheme()
        else -> false
    }
    val accentColor = hexToColor(accentHex)
    SideEffect {
        isDark = dark
        accentState = accentColor
    }
    val colors = if (isDark) {
        darkColorScheme(primary = accent, background = background, surface = surface1, onBackground = textPrimary, onSurface = textPrimary)
    } else {
        lightColorScheme(primary = accent, background = background, surface = surface1, onBackground = textPrimary, onSurface = textPrimary)
    }
    MaterialTheme(colorScheme = colors, content = content)
}
