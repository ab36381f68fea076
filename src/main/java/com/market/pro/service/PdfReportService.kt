/*
 * Renders a one-page A4 sales report from a PdfReportData onto an Android PdfDocument canvas and
 * offers the file to other apps through a share chooser. generate draws from top to bottom and
 * passes a running y coordinate through the section, tableHeader and tableRow helpers; each helper
 * returns the y where the next block starts. Every helper draws with one shared Paint, so each
 * sets colour, size and typeface before it draws. The finished page is written to a timestamped
 * file in the cache's reports folder, and share serves such a file through the FileProvider
 * authority.
 */
package com.market.pro.service

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object PdfReportService {
    /**
     * PdfDocument sizes are in points (1/72 inch); MG is the left and right margin used by every
     * block.
     */
    private const val PAGE_W = 595   // A4
    private const val PAGE_H = 842
    private const val MG     = 36f

    /**
     * Only one page is started, and only the daily-sales loop checks the remaining height, so the
     * cashier and expense tables are held to eight rows each by take(8).
     */
    fun generate(context: Context, data: PdfReportData): File {
        val doc  = PdfDocument()
        val info = PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, 1).create()
        val page = doc.startPage(info)
        val c    = page.canvas
        val p    = Paint(Paint.ANTI_ALIAS_FLAG)

        // ── Header ─────────────────────────────────────────────────────────
        p.color = Color.rgb(22, 163, 74)
        c.drawRect(0f, 0f, PAGE_W.toFloat(), 80f, p)

        text(c, p, "Market Pro", MG, 40f, 22f, Color.WHITE, bold = true)
        text(c, p, data.period, MG, 62f, 13f, Color.argb(220, 255, 255, 255))
        textRight(c, p, data.dateRange, PAGE_W - MG, 48f, 12f, Color.argb(220, 255, 255, 255))

        // ── KPI row ────────────────────────────────────────────────────────
        var y = 110f
        // Two KPI boxes per row with a 12pt gap between them: (595 - 72 - 12) / 2 = 255.5pt each.
        val boxW = (PAGE_W - MG * 2 - 12f) / 2f
        val boxH = 62f
        val kpis = listOf(
            Triple("Выручка",  "${compact(data.revenue)} сом",  Color.rgb(22, 163, 74)),
            Triple("Продаж",   "${data.salesCount} чеков",      Color.rgb(37, 99, 235)),
            Triple("Прибыль",  "${compact(data.profit)} сом",   Color.rgb(234, 88, 12)),
            Triple("Расходы",  "${compact(data.expenses)} сом", Color.rgb(220, 38, 38))
        )
        // i % 2 picks the column and i / 2 the row of a 2×2 grid, so index 3 (expenses) lands in
        // column 1, row 1, at x = 36 + 267.5 = 303.5.
        kpis.forEachIndexed { i, (label, value, color) ->
            val col = i % 2
            val row = i / 2
            val bx  = MG + col * (boxW + 12f)
            val by  = y + row * (boxH + 10f)
            kpiBox(c, p, label, value, color, bx, by, boxW, boxH)
        }
        // Moves past both box rows (2 × 72) plus 10pt of spacing, so y goes from 110 to 264.
        y += 2 * (boxH + 10f) + 10f

        // ── Net balance ────────────────────────────────────────────────────
        val balance = data.revenue - data.expenses
        val balColor = if (balance >= 0) Color.rgb(22, 163, 74) else Color.rgb(220, 38, 38)
        // The balance colour at alpha 20 of 255 gives a faint tinted background; kpiBox uses the
        // same step.
        p.color = Color.argb(20, Color.red(balColor), Color.green(balColor), Color.blue(balColor))
        c.drawRoundRect(MG, y, PAGE_W - MG, y + 32f, 6f, 6f, p)
        text(c, p, if (balance >= 0) "Прибыльный день — Баланс:" else "Убыточный день — Баланс:",
            MG + 12f, y + 21f, 12f, balColor, bold = true)
        // abs shows only the magnitude, and the label and colour chosen above carry the sign; a
        // balance of -4000 shows as "4т сом" in red under the loss label.
        textRight(c, p, "${compact(abs(balance))} сом", PAGE_W - MG - 12f, y + 21f, 13f, balColor, bold = true)
        y += 48f

        // ── AVG check ──────────────────────────────────────────────────────
        text(c, p, "Средний чек", MG, y + 10f, 12f, Color.rgb(100, 116, 139))
        textRight(c, p, "${compact(data.avgCheck)} сом", PAGE_W - MG, y + 10f, 12f, Color.rgb(15, 23, 42), bold = true)
        y += 32f

        // ── Cashiers table ─────────────────────────────────────────────────
        if (data.cashiers.isNotEmpty()) {
            y = section(c, p, "Кассиры", y)
            val cols = listOf("Кассир", "Чеков", "Выручка")
            y = tableHeader(c, p, cols, y)
            data.cashiers.take(8).forEachIndexed { i, cs ->
                y = tableRow(c, p, listOf(cs.name, cs.salesCount.toString(), "${compact(cs.revenue)} сом"), y, i % 2 == 1)
            }
        }

        // ── Expenses table ─────────────────────────────────────────────────
        if (data.expenseItems.isNotEmpty()) {
            y = section(c, p, "Расходы", y + 10f)
            // Amounts are summed per category, so repeated categories merge into one row, and the
            // sums are sorted largest first so that take(8) keeps the biggest.
            val byCat = data.expenseItems.groupBy { it.category }
                .mapValues { (_, v) -> v.sumOf { it.amount } }
                .entries.sortedByDescending { it.value }
            val cols = listOf("Категория", "Сумма", "Доля")
            y = tableHeader(c, p, cols, y)
            byCat.take(8).forEachIndexed { i, (cat, total) ->
                val pct = if (data.expenses > 0) (total / data.expenses * 100).toInt() else 0
                y = tableRow(c, p, listOf(cat, "${compact(total)} сом", "$pct%"), y, i % 2 == 1)
            }
        }

        // ── Daily sales table (если период > 1 дня) ────────────────────────
        if (data.salesByDay.size > 1) {
            y = section(c, p, "Продажи по дням", y + 10f)
            y = tableHeader(c, p, listOf("Дата", "Чеков", "Выручка"), y)
            data.salesByDay.forEach { day ->
                if (y < PAGE_H - 50) {
                    y = tableRow(c, p, listOf(shortDate(day.date), day.salesCount.toString(), "${compact(day.amount)} сом"), y, false)
                }
            }
        }

        // ── Footer ─────────────────────────────────────────────────────────
        p.color = Color.rgb(226, 232, 240)
        // A rectangle 0.5pt tall serves as a hairline rule above the footer text.
        c.drawRect(MG, PAGE_H - 28f, PAGE_W - MG, PAGE_H - 27.5f, p)
        text(c, p, "Сгенерировано Market Pro · ${now()}", MG, PAGE_H - 12f, 9f, Color.rgb(148, 163, 184))

        // The page must be finished before writeTo; close runs after writing to release the
        // document.
        doc.finishPage(page)

        val dir = File(context.cacheDir, "reports").also { it.mkdirs() }
        // A millisecond timestamp in the name keeps successive reports from overwriting each
        // other; mkdirs above does nothing if the folder already exists.
        val file = File(dir, "report_${System.currentTimeMillis()}.pdf")
        FileOutputStream(file).use { doc.writeTo(it) }
        doc.close()
        return file
    }

    fun share(context: Context, file: File) {
        // The authority must match a FileProvider the app declares, with the reports cache path
        // among its shared paths, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "com.market.pro.fileprovider", file)
        // The chooser gets FLAG_ACTIVITY_NEW_TASK so it can be launched from a context that is not
        // an Activity.
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the receiving app open the content URI without storage
            // permissions.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }, "Поделиться отчётом").apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private fun text(c: Canvas, p: Paint, s: String, x: Float, y: Float, size: Float, color: Int, bold: Boolean = false) {
        p.color = color; p.textSize = size; p.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        p.textAlign = Paint.Align.LEFT
        c.drawText(s, x, y, p)
    }
    private fun textRight(c: Canvas, p: Paint, s: String, x: Float, y: Float, size: Float, color: Int, bold: Boolean = false) {
        p.color = color; p.textSize = size; p.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        p.textAlign = Paint.Align.RIGHT
        c.drawText(s, x, y, p)
        // Restores left alignment so that later drawing with the shared Paint does not inherit
        // right alignment.
        p.textAlign = Paint.Align.LEFT
    }
    private fun kpiBox(c: Canvas, p: Paint, label: String, value: String, color: Int, x: Float, y: Float, w: Float, h: Float) {
        p.color = Color.argb(20, Color.red(color), Color.green(color), Color.blue(color))
        c.drawRoundRect(x, y, x + w, y + h, 8f, 8f, p)
        text(c, p, value, x + 12f, y + 28f, 18f, color, bold = true)
        text(c, p, label, x + 12f, y + 48f, 11f, Color.rgb(100, 116, 139))
    }
    private fun section(c: Canvas, p: Paint, title: String, y: Float, cW: Float = PAGE_W - 2 * MG): Float {
        p.color = Color.rgb(241, 245, 249)
        c.drawRect(MG, y, MG + cW, y + 26f, p)
        p.color = Color.rgb(22, 163, 74)
        c.drawRect(MG, y, MG + 3f, y + 26f, p)
        text(c, p, title, MG + 10f, y + 18f, 12f, Color.rgb(15, 23, 42), bold = true)
        return y + 32f
    }
    /**
     * Columns split the content width equally; the first is left-aligned 8pt in and the others are
     * right-aligned 8pt before their right edge. With three columns colW ≈ 174.3, so the last
     * column ends near x = 551. The extra 2pt in the returned y leaves a gap under the header.
     */
    private fun tableHeader(c: Canvas, p: Paint, cols: List<String>, y: Float, cW: Float = PAGE_W - 2 * MG): Float {
        p.color = Color.rgb(226, 232, 240)
        c.drawRect(MG, y, MG + cW, y + 22f, p)
        val colW = cW / cols.size
        cols.forEachIndexed { i, h ->
            if (i == 0) text(c, p, h, MG + 8f, y + 15f, 10f, Color.rgb(100, 116, 139), bold = true)
            else textRight(c, p, h, MG + (i + 1) * colW - 8f, y + 15f, 10f, Color.rgb(100, 116, 139), bold = true)
        }
        return y + 24f
    }
    private fun tableRow(c: Canvas, p: Paint, cols: List<String>, y: Float, shade: Boolean, cW: Float = PAGE_W - 2 * MG): Float {
        // Shading on odd indexes gives alternating striped rows.
        if (shade) { p.color = Color.rgb(248, 250, 252); c.drawRect(MG, y, MG + cW, y + 22f, p) }
        val colW = cW / cols.size
        cols.forEachIndexed { i, v ->
            if (i == 0) text(c, p, v, MG + 8f, y + 15f, 11f, Color.rgb(15, 23, 42))
            else textRight(c, p, v, MG + (i + 1) * colW - 8f, y + 15f, 11f, Color.rgb(15, 23, 42))
        }
        return y + 22f
    }
    /**
     * For example, 2,400,000 becomes "2.4м" and 15,600 becomes "16т" (rounded). Values under 1000,
     * including negative ones, print in full without decimals.
     */
    private fun compact(v: Double) = when {
        v >= 1_000_000 -> "%.1fм".format(Locale.US, v / 1_000_000)
        v >= 1_000     -> "%.0fт".format(Locale.US, v / 1_000)
        else           -> "%.0f".format(Locale.US, v)
    }
    /**
     * A "YYYY-MM-DD" prefix becomes "DD.MM"; strings with fewer than three dash-separated parts
     * are returned unchanged.
     */
    private fun shortDate(s: String) = s.take(10).split("-").let { p ->
        if (p.size >= 3) "${p[2]}.${p[1]}" else s
    }
    /**
     * The Russian locale spells out the month name in the footer timestamp.
     */
    private fun now() = SimpleDateFormat("d MMMM yyyy, HH:mm", Locale("ru")).format(Date())
}
