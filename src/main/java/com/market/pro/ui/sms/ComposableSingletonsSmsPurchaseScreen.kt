package com.market.pro.ui.sms

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary

/**
 * Each value holds fixed content with no captured state, so one shared instance serves every call
 * site and recomposition.
 */
// Not named `ComposableSingletons$SmsPurchaseScreenKt`: the Compose compiler generates that class
// for SmsPurchaseScreen.kt itself.
object SmsPurchaseScreenSingletons {
    /**
     * The description is what screen readers announce, since this icon has no visible label.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Назад",
            tint = textPrimary
        )
    }

    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = "Обновить",
            tint = accent
        )
    }

    /**
     * LazyItemScope receivers mean these bodies only run as lazy list items.
     */
    internal val onlinePaymentUnavailableText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Онлайн-оплата пока не подключена. Обратитесь к поставщику.",
            modifier = Modifier.padding(top = 8.dp),
            color = textMuted,
            fontSize = 14.sp
        )
    }

    /**
     * Both section headers share styling; change them together to keep them matching.
     */
    internal val packageSectionHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Пакет SMS",
            modifier = Modifier.padding(start = 4.dp),
            color = textMuted,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val bankSectionHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Банк для оплаты",
            modifier = Modifier.padding(start = 4.dp),
            color = textMuted,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * This text tells users to refresh with ↻, which matches the Refresh icon in refreshIcon. Keep
     * the two in step.
     */
    internal val paymentInstructionsText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Оплата откроется в приложении выбранного банка. После оплаты вернитесь и обновите баланс кнопкой ↻.",
            color = textMuted,
            fontSize = 12.sp
        )
    }
}
