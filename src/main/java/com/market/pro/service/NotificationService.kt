/*
 * Posts shop notifications on one channel and uses values kept in private shared preferences to
 * decide when each kind of alert may fire. Each public check reads its stored marker and compares
 * it with the current input or clock. When the check passes, it posts through the shared notify
 * helper and then writes a new marker, so repeated calls stay quiet until the condition changes.
 * Every post first ensures the channel exists. Each alert kind reuses a fixed id, so a newer alert
 * replaces the older one of the same kind.
 */
package com.market.pro.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.market.pro.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object NotificationService {

    private const val CHANNEL_ID = "market_pro_main"
    private const val PREFS = "market_notif"
    private const val KEY_LAST_LARGE_SALE = "last_large_sale_revenue"
    private const val KEY_LAST_SUMMARY_DATE = "last_daily_summary_date"
    private const val KEY_LAST_LOW_STOCK = "last_low_stock_time"
    private const val LOW_STOCK_COOLDOWN_MS = 4 * 60 * 60 * 1000L // 4 hours

    /**
     * Creates the channel only when the system lacks it, so calling this before every post costs
     * little.
     */
    fun ensureChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)!!
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            val ch = NotificationChannel(CHANNEL_ID, "Market Pro", NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "Уведомления магазина"
            }
            nm.createNotificationChannel(ch)
        }
    }

    private fun notify(context: Context, id: Int, title: String, text: String) {
        ensureChannel(context)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setLargeIcon(runCatching {
                BitmapFactory.decodeResource(context.resources, R.drawable.logo_savdo)
            }.getOrNull())
            .setColor(0xFF16A34A.toInt())
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        // Without notification permission the post is silently dropped rather than crashing the
        // caller.
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build())
        } catch (_: SecurityException) {
            // permission not granted
        }
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun checkLargeSale(context: Context, currentRevenue: Double, threshold: Double) {
        val p = prefs(context)
        // A missing or unparsable stored value counts as zero.
        val last = p.getString(KEY_LAST_LARGE_SALE, null)?.toDoubleOrNull() ?: 0.0
        val delta = currentRevenue - last
        // The last > 0 guard means the first call only records a baseline. Example: stored 50000,
        // current 62000 and threshold 10000 give a delta of 12000 and the text 12т.
        if (delta >= threshold && last > 0) {
            notify(
                context,
                1001,
                "Крупная продажа 🎉",
                "Выручка выросла на ${compact(delta)} сом"
            )
        }
        // The baseline is overwritten on every call, so growth is measured from the previous call
        // only.
        p.edit().putString(KEY_LAST_LARGE_SALE, currentRevenue.toString()).apply()
    }

    fun checkDailySummary(
        context: Context,
        hour: Int,
        revenue: Double,
        salesCount: Int,
        profit: Double,
        expenses: Double
    ) {
        val now = Calendar.getInstance()
        // Before the given hour nothing is posted or stored.
        if (now.get(Calendar.HOUR_OF_DAY) < hour) return
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        val p = prefs(context)
        // The stored date string limits the summary to one post per calendar day.
        if (p.getString(KEY_LAST_SUMMARY_DATE, "") == today) return
        notify(
            context,
            1002,
            "Итоги дня 📊",
            "Выручка: ${compact(revenue)} · Чеков: $salesCount · Прибыль: ${compact(profit)} · Расходы: ${compact(expenses)}"
        )
        p.edit().putString(KEY_LAST_SUMMARY_DATE, today).apply()
    }

    fun checkLowStock(context: Context, items: List<String>) {
        if (items.isEmpty()) return
        val p = prefs(context)
        val last = p.getLong(KEY_LAST_LOW_STOCK, 0L)
        val now = System.currentTimeMillis()
        // Within four hours of the last alert, new calls are ignored even if the items differ.
        if (now - last < LOW_STOCK_COOLDOWN_MS) return
        // Five items show the first three, then и ещё 2.
        val names = items.take(3).joinToString(", ") + if (items.size > 3) " и ещё ${items.size - 3}" else ""
        notify(context, 1003, "Низкий остаток ⚠️", "Заканчивается: $names")
        p.edit().putLong(KEY_LAST_LOW_STOCK, now).apply()
    }

    fun sendTest(context: Context) {
        notify(context, 1099, "Тест уведомления", "Уведомления Market Pro работают ✅")
    }

    /**
     * Millions keep one decimal and thousands round to whole units, so 1240000 gives 1.2м and 4560
     * gives 5т.
     */
    private fun compact(v: Double): String = when {
        v >= 1_000_000 -> String.format(Locale.US, "%.1fм", v / 1_000_000)
        v >= 1_000 -> String.format(Locale.US, "%.0fт", v / 1_000)
        else -> String.format(Locale.US, "%.0f", v)
    }
}
