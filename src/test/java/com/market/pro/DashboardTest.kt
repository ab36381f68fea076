package com.market.pro

import android.app.DatePickerDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.market.pro.data.DemoData
import com.market.pro.data.network.ApiClient
import androidx.test.platform.app.InstrumentationRegistry
import com.market.pro.stubs.ShadowPdfDocument
import com.market.pro.util.formattedCurrency
import com.market.pro.util.shortDate
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.time.LocalDate
import kotlin.concurrent.thread

@RunWith(AndroidJUnit4::class)
class DashboardTest {
    @get:Rule val app = AppRule()
    private val today = LocalDate.now()

    private fun api(path: String, base: String = "api/reports/") = JSONObject(URL(StubServer.url + base + path).openConnection()
        .apply { setRequestProperty("Authorization", app.vm.bearer()) }.getInputStream().reader().readText())

    private fun money(o: JSONObject, k: String) = o.getDouble(k).formattedCurrency()

    private fun see(vararg texts: String) = texts.forEach {
        app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(it))
    }

    private fun click(t: String) = app.waitText(t).performClick()

    private fun owner() {
        app.login("+992900000001", shop = "Market Pro Центр")
        app.waitUntil(10_000) { app.vm.dashboard.value != null && !app.vm.isLoading.value }
    }

    private fun pick(button: Int, date: LocalDate) {
        app.onAllNodesWithText("Изменить")[button].performClick()
        choose(date)
    }

    private fun choose(date: LocalDate) {
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }

    private fun applyRange(chip: String, from: LocalDate, to: LocalDate) {
        see(chip); click(chip)
        pick(0, from); pick(1, to)
        click("Применить")
        app.waitUntil(10_000) { app.vm.dashPeriod.value == 4 && !app.vm.isLoading.value }
    }

    // Today's figures on screen are the stub's own report figures.
    @Test fun dashboardShowsServerFigures() {
        owner()
        val d = api("dashboard")
        val exp = api("comparison?period=today").getJSONObject("current").getDouble("expenses")
        val peak = api("peak-hours?days=7").getInt("peak_hour")
        val cashier = d.getJSONArray("cashierStats").getJSONObject(0)
        see(money(d, "revenue"), exp.formattedCurrency(), (d.getDouble("revenue") - exp).formattedCurrency(),
            "${d.getInt("sales_count")}", money(d, "profit"), money(d, "customer_debt"), 1820.0.formattedCurrency(),
            "Пиковый час: $peak:00", "Выручка и расходы", "Продажи по дням", shortDate(today.minusDays(6).toString()),
            cashier.getString("name"), money(cashier, "revenue"))
    }

    // Loading placeholder until the figures come; the offline card while the server cannot be reached.
    @Test fun loadingAndOfflineCard() {
        StubServer.get("stub/delay?ms=1500")
        app.login("+992900000001", shop = "Market Pro Центр")
        app.waitText("Загрузка...")
        app.waitText(money(api("dashboard"), "revenue"))
        ApiClient.connect("http://localhost:${ServerSocket(0).use { it.localPort }}/")
        click("Вчера")
        app.waitText("Нет связи с сервером")
        app.onNodeWithText("Показаны демо-данные").assertExists()
        app.waitText(DemoData.dashboard.revenue.formattedCurrency())
        click("Настройки")
        app.waitUntil(5_000) { app.onAllNodesWithText("Показаны демо-данные").fetchSemanticsNodes().isEmpty() }
        app.onNodeWithText("Настройки").assertExists()
    }

    // A picked range (given in reverse) loads that range's figures; a day with no sales shows zeros.
    @Test fun customRangeReloadsFigures() {
        owner()
        val from = today.minusDays(2); val to = today.minusDays(1)
        applyRange("Период", to, from)
        assertEquals(from.toString() to to.toString(), app.vm.dashRange.value)
        val d = api("dashboard?date_from=$from&date_to=$to")
        see("${shortDate(from.toString())} – ${shortDate(to.toString())}", money(d, "revenue"), 1600.0.formattedCurrency(),
            "${d.getInt("sales_count")}", money(d, "profit"), shortDate(to.toString()))
        val empty = today.minusDays(45)
        applyRange("${shortDate(from.toString())} – ${shortDate(to.toString())}", empty, empty)
        see(0.0.formattedCurrency(), "0")
        assertThrows(AssertionError::class.java) { see("Кассиры") }
    }

    // A cashier row opens that cashier's sales of the day, as the stub counts them; a day that can't be loaded says why.
    @Test fun cashierDetailForDay() {
        owner()
        val c = api("dashboard").getJSONArray("cashierStats").getJSONObject(0)
        val d = api("cashier-sales/${c.getInt("employee_id")}?date=$today")
        see(c.getString("name"))
        // The dialog's request resumes on the network thread under the test rule; answered late, it
        // lands after the opening frames instead of during one, where its resumption can be lost.
        StubServer.get("stub/delay?ms=700")
        app.onAllNodesWithText(c.getString("name"))[0].performClick()
        app.waitText("Дата: $today")
        app.waitText("${d.getInt("sales_count")}")
        app.onNodeWithText(money(d, "avg_check")).assertExists()
        app.onNodeWithText("#${d.getJSONArray("sales").getJSONObject(0).getInt("id")}", substring = true).assertExists()
        // A server that takes the connection and drops it late: the answer fails after the dialog's frames.
        val down = ServerSocket(0)
        thread(isDaemon = true) { while (true) down.accept().also { Thread.sleep(700) }.close() }
        ApiClient.connect("http://localhost:${down.localPort}/")
        click("Дата: $today")
        choose(today.minusDays(1))
        app.waitText("Нет связи с сервером. Проверьте интернет.")
    }

    // Profile → Аналитика shows the comparison report for the chosen period; on a small screen it scrolls.
    @Config(qualifiers = "w320dp-h470dp")
    @Test fun analyticsShowsPeriodReport() {
        owner()
        click("Профиль")
        app.tap("Аналитика")
        for ((chip, period) in listOf("Сегодня" to "today", "Неделя" to "week")) {
            click(chip)
            val c = api("comparison?period=$period")
            app.waitText(money(c.getJSONObject("current"), "revenue"))
            app.waitText(money(c.getJSONObject("previous"), "revenue"))
        }
        app.onNodeWithText("Чистыми").performScrollTo().assertIsDisplayed()
    }

    /** Exports the report and returns its page once it is offered to share. */
    private fun export(): Bitmap {
        app.onNodeWithContentDescription("Экспорт PDF").performClick()
        app.waitUntil(10_000) { shadowOf(app.activity).peekNextStartedActivity() != null }
        return ShadowPdfDocument.lastPages().single()
    }

    /** Tops of the page's sections: the green bar at the left margin. */
    private fun sections(page: Bitmap) = (81 until page.height).filter { y ->
        page.getPixel(37, y) == Color.rgb(22, 163, 74) && page.getPixel(37, y - 1) != page.getPixel(37, y)
    }

    /** Rows of the table under the section at [top] (a 32-pt title, a 24-pt header, then 22-pt rows with text). */
    private fun rows(page: Bitmap, top: Int) = generateSequence(top + 56) { it + 22 }.takeWhile { y0 ->
        (y0 + 8 until y0 + 16).any { y -> (44 until 200).any { x -> Color.red(page.getPixel(x, y)) < 100 } }
    }.count()

    /** Expense categories from [from] to today, as the stub holds them. */
    private fun categories(from: LocalDate) = api("pos/expenses?date_from=$from&date_to=$today", "api/")
        .getJSONArray("data").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("category") }.toSet().size }

    // The PDF action writes the period's report with its expenses by category and offers it to share; the
    // export_pdf shortcut opens the dashboard.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun pdfExportAndShortcut() {
        owner()
        click("Профиль")
        app.runOnUiThread {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(
                app.activity, Intent(app.activity, MainActivity::class.java).putExtra("quick_action", "export_pdf"))
        }
        app.waitText("Сводка")
        val page = export()
        // Сегодня: cashiers, then today's expenses by category, and no table by day for one day.
        val (_, spent) = sections(page).also { assertEquals(2, it.size) }
        assertEquals(categories(today), rows(page, spent))
        val sent = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, sent.action)
        val share = sent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val file = File(app.activity.cacheDir, "reports/" + uri.lastPathSegment)
        assertEquals("%PDF-1.4", String(file.readBytes(), 0, 8))
        see("Неделя"); click("Неделя")
        app.waitUntil(10_000) { app.vm.dashPeriod.value == 3 && !app.vm.isLoading.value }
        val week = export()
        // Неделя: cashiers, the week's expenses by category, then the table by day.
        val (_, weekSpent) = sections(week).also { assertEquals(3, it.size) }
        assertEquals(categories(today.minusDays(6)), rows(week, weekSpent))
    }

    private fun alert(title: String, tries: Int = 50): String? {
        val nm = shadowOf(app.activity.application.getSystemService(NotificationManager::class.java))
        repeat(tries) {
            app.waitForIdle()
            nm.allNotifications.firstOrNull { "${it.extras.get(Notification.EXTRA_TITLE)}".startsWith(title) }
                ?.let { return "${it.extras.get(Notification.EXTRA_TEXT)}" }
            Thread.sleep(100)
        }
        return null
    }

    private fun switchAlert(index: Int) {
        click("Профиль")
        app.tap("Настройки системы")
        see("Мало товара на складе")
        app.onAllNodes(isToggleable() and hasAnySibling(hasText("Крупные продажи")))[index].performClick()
        app.waitForIdle()
        app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }
    }

    // Alerts follow their settings: the daily summary is not posted while off, low stock and the summary once on.
    @Test fun alertsFollowSettings() {
        owner()
        runBlocking { app.vm.settings.setSummaryHour(0) }
        switchAlert(2)
        click("Главная")
        click("Склад")
        assertTrue(alert("Низкий остаток")!!.startsWith("Заканчивается: Хлеб"))
        assertEquals(null, alert("Итоги дня", 1))
        switchAlert(0)
        click("Главная")
        assertTrue(alert("Итоги дня")!!.contains("Чеков: ${api("dashboard").getInt("sales_count")}"))
    }
}
