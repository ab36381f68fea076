/*
 * Publishes three launcher shortcuts, and each reopens MainActivity with a "quick_action" extra
 * that holds the action's id. register replaces the app's dynamic shortcut set and silently
 * ignores any failure.
 */
package com.market.pro.service

import android.content.Context
import android.content.Intent

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.market.pro.MainActivity
import com.market.pro.R

object QuickActionsManager {

    fun register(context: Context) {
        val shortcuts = listOf(
            build(context, "add_expense", "Добавить расход", R.drawable.ic_launcher_foreground),
            build(context, "reports", "Сводка за сегодня", R.drawable.ic_launcher_foreground),
            build(context, "export_pdf", "Экспорт PDF", R.drawable.ic_launcher_foreground)
        )
        // setDynamicShortcuts replaces the previous dynamic set, so repeated calls don't add
        // duplicates; exceptions such as rate limiting are swallowed.
        try { ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts) } catch (_: Exception) {}
    }

    private fun build(context: Context, id: String, label: String, icon: Int): ShortcutInfoCompat {
        val intent = Intent(context, MainActivity::class.java).apply {
            // Shortcut intents must have an action set, or building or publishing the shortcut
            // fails.
            action = Intent.ACTION_VIEW
            // The same id serves as the shortcut id and as the extra value, which lets the
            // receiving activity tell the shortcuts apart.
            putExtra("quick_action", id)
        }
        return ShortcutInfoCompat.Builder(context, id)
            .setShortLabel(label).setLongLabel(label)
            .setIcon(IconCompat.createWithResource(context, icon))
            .setIntent(intent).build()
    }
}
