package com.market.pro.ui.notes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary

/**
 * Shared composable pieces of the notes screen: titles, icons, placeholders and the
 * content of the "new note" button.
 */
object ComposableSingletonsNotesScreenKt {

    // Top bar title
    internal val screenTitle: @Composable () -> Unit = {
        Text("Заметки", color = textPrimary, fontWeight = FontWeight.SemiBold)
    }

    // Back navigation icon
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowBack, contentDescription = "Назад", tint = textPrimary)
    }

    // Create action icon
    internal val createIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = "Создать", tint = accent)
    }

    // Search field placeholder
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text("Поиск", color = textMuted)
    }

    // Search field leading icon
    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Search, contentDescription = null, tint = textMuted)
    }

    // Delete icon of a note item
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, contentDescription = "Удалить", tint = textMuted)
    }

    // Content of the "new note" button
    internal val newNoteButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = null, tint = Color.White)
        Spacer(Modifier.width(6.dp))
        Text("Новая заметка", color = Color.White)
    }

    // Title field placeholder
    internal val titlePlaceholder: @Composable () -> Unit = {
        Text("Заголовок", color = textMuted, fontSize = 20.sp)
    }

    // Body field placeholder
    internal val bodyPlaceholder: @Composable () -> Unit = {
        Text("Напишите заметку...", color = textMuted)
    }
}
