/*
 * Holds the slot content for the orders landing screen: a semibold title, a back arrow and the
 * inner row of the new-receiving button. All three use fixed strings.
 */
package com.market.pro.ui.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.ui.theme.textPrimary

internal object ComposableSingletonsOrdersLandingScreenKt {
    internal var screenTitle: @Composable () -> Unit = {
        Text(text = "Заявки и приёмка", color = textPrimary, fontWeight = FontWeight.SemiBold)
    }
    /**
     * A content description is given so screen readers announce the back action, unlike the button
     * icon below.
     */
    internal var backIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowBack, contentDescription = "Назад", tint = textPrimary)
    }
    /**
     * Runs in RowScope, as a button's content lambda does: a 22dp plus icon, an 8dp gap, then a
     * 16sp semibold label.
     */
    internal var newReceivingButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Add, null, Modifier.size(22.dp))
        Spacer(Modifier.width(8.dp))
        Text(text = "Новая приёмка", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
