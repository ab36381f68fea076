package com.market.pro.ui.employees

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.errorColor
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary

/**
 * Each val holds a composable lambda that captures no state, so one instance is built once and
 * shared by every call site rather than a new lambda on each recomposition. Capturing a changing
 * value here would freeze it at its first reading. The RowScope lambdas are button contents. The search
 * icon's null description marks it as decorative, so accessibility services skip it.
 */
object ComposableSingletonsEmployeesScreenKt {
    // Screen title
    internal val screenTitle: @Composable () -> Unit =
        {
            Text("Сотрудники", fontWeight = FontWeight.SemiBold)
        }

    // Label of the add button
    internal val addButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                "Добавить",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

    // Label of the close button
    internal val closeButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                "Закрыть",
                color = textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

    // Back navigation icon
    internal val backIcon: @Composable () -> Unit =
        {
            Icon(Icons.Filled.ArrowBack, "Назад", tint = textPrimary)
        }

    // Add action icon
    internal val addIcon: @Composable () -> Unit =
        {
            Icon(Icons.Filled.Add, "Добавить", tint = accent)
        }

    // Search field placeholder
    internal val searchPlaceholder: @Composable () -> Unit =
        {
            Text("Поиск сотрудника", color = textMuted)
        }

    // Search field leading icon
    internal val searchIcon: @Composable () -> Unit =
        {
            Icon(Icons.Filled.Search, null, tint = textMuted)
        }

    // Confirm button of the delete dialog
    internal val deleteConfirmLabel: @Composable RowScope.() -> Unit =
        {
            Text("Удалить", color = errorColor, fontWeight = FontWeight.SemiBold)
        }

    // Dismiss button of the delete dialog
    internal val deleteDismissLabel: @Composable RowScope.() -> Unit =
        {
            Text("Отмена", color = textMuted)
        }

    // Title of the delete dialog
    internal val deleteDialogTitle: @Composable () -> Unit =
        {
            Text("Удалить сотрудника?", color = textPrimary, fontWeight = FontWeight.SemiBold)
        }

    // Delete action icon
    internal val deleteIcon: @Composable () -> Unit =
        {
            Icon(Icons.Filled.Delete, "Удалить", tint = textMuted)
        }
}
