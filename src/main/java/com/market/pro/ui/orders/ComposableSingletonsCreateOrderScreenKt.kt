/*
 * Holds composable slot lambdas for the order-creation screen as mutable properties of one object:
 * checkbox option rows, success icons and titles, field labels and small icons. Callers invoke a
 * property where a slot expects content. Lambdas with a RowScope receiver call Modifier.weight, so
 * they can only run inside a Row. Only noSkuOption keeps state; the other checkboxes are fixed
 * checked. Colours come from the theme values accent, textPrimary and textMuted. Since every
 * property is a var, replacing one changes what later invocations draw.
 */
package com.market.pro.ui.orders

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary

internal object ComposableSingletonsCreateOrderScreenKt {
    /**
     * The flag starts unchecked and is saved with rememberSaveable, so it survives configuration
     * changes and recreation; each place that invokes this lambda gets its own flag. The Column's
     * weight(1f) takes the width left after the 22dp checkbox and the 8dp spacer, so the long
     * description wraps instead of pushing the row wider.
     */
    internal var noSkuOption: @Composable RowScope.() -> Unit = {
        var enabled by rememberSaveable { mutableStateOf(false) }
        Checkbox(
            checked = enabled,
            onCheckedChange = { enabled = it },
            modifier = Modifier.size(22.dp),
        )
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text(text = "Без артикула", color = textPrimary)
            Text(
                text = "Артикул не обязателен. Валидацию списка SKU подключим на следующем шаге.",
                color = textMuted,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
    /**
     * The null content description makes screen readers skip the icon, leaving the title to carry
     * the message; the accent tint and 48dp size set it apart from the 24dp default icons below.
     */
    internal var receivingCreatedIcon: @Composable () -> Unit = {
        Icon(Icons.Default.CheckCircle, null, Modifier.size(48.dp), tint = accent)
    }
    internal var receivingCreatedTitle: @Composable () -> Unit = {
        Text(text = "Приёмка создана!", color = textPrimary, fontWeight = FontWeight.Bold)
    }
    /**
     * The empty onCheckedChange means a tap changes nothing, so the box always shows checked.
     * Without weight the Column only wraps its content.
     */
    internal var automaticOption: @Composable () -> Unit = {
        Checkbox(
            checked = true,
            onCheckedChange = {},
            modifier = Modifier.size(22.dp),
        )
        Spacer(Modifier.width(8.dp))
        Column {
            Text(text = "Автоматически", color = textPrimary)
            Text(
                text = "TODO: localize",
                color = textMuted,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
    /**
     * No colour or style is set, so the text takes whatever the calling slot provides.
     */
    internal var requiredFieldError: @Composable () -> Unit = {
        Text(text = "Это поле обязательно")
    }
    /**
     * Both this and sendIcon use the default 24dp size and content colour, with no content
     * description.
     */
    internal var qrCodeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.QrCode, null)
    }
    internal var sendIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Send, null)
    }
    internal var favoritesLabel: @Composable () -> Unit = {
        Text(
            text = "Избранное",
            color = textMuted
        )
    }
    /**
     * 18dp keeps the icon smaller than the 24dp default so it fits beside body text; the tint
     * follows the surrounding content colour.
     */
    internal var warningIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(18.dp),
        )
    }
    /**
     * Fixed-checked like automaticOption, but weighted like noSkuOption.
     */
    internal var appOnlyOption: @Composable RowScope.() -> Unit = {
        Checkbox(
            checked = true,
            onCheckedChange = {},
            modifier = Modifier.size(22.dp),
        )
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text(
                text = "App",
                color = textPrimary
            )
            Text(
                text = "Только в приложении",
                color = textMuted,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
    internal var secondReceivingCreatedIcon: @Composable () -> Unit = {
        Icon(Icons.Default.CheckCircle, null, Modifier.size(48.dp), tint = accent)
    }
    /**
     * Unlike receivingCreatedTitle, sets no colour or weight and inherits the surrounding text style.
     */
    internal var plainReceivingCreatedTitle: @Composable () -> Unit = {
        Text(text = "Приёмка создана!")
    }
    internal var ellipsisText: @Composable () -> Unit = {
        Text(text = "..")
    }
    internal var secondEllipsisText: @Composable () -> Unit = {
        Text(text = "..")
    }
    /**
     * Uses the muted colour like favoritesLabel, so both read as secondary labels next to primary
     * text.
     */
    internal var priceLabel: @Composable () -> Unit = {
        Text(
            text = "Цена",
            color = textMuted
        )
    }
}
