/*
 * Covers sales paging, receipts, returns, product search, stock filters and goods receiving,
 * logging in with different phones and checking the UI against the app's state flows or the API.
 * list is the lazy list and see scrolls it to an item. search replaces the text of the last
 * editable field, which in the receiving flow is the product picker's search. gone matches by
 * substring.
 */
package com.market.pro

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(AndroidJUnit4::class)
class SalesTest {
    @get:Rule val app = AppRule()

    private fun list() = app.onNode(hasScrollToIndexAction())
    private fun see(t: String) = list().performScrollToNode(hasText(t))
    private fun gone(t: String) = app.waitUntil(10_000) { app.onAllNodesWithText(t, true).fetchSemanticsNodes().isEmpty() }
    private fun search(t: String) = app.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(t)
    private fun back() = app.onAllNodesWithContentDescription("Назад")[0].performClick()
    private fun profile(row: String) {
        app.tap("Профиль")
        app.onNode(hasScrollAction()).performScrollToNode(hasText(row))
        app.tap(row)
    }

    /**
     * The month view first holds 100 sales while the server total is larger. Scrolling to index 99
     * must load further pages until the count equals the total, for example 230 distinct ids for a
     * total of 230, with no id repeated across pages.
     */
    @Test fun salesMonthPagesToServerTotalWithStatuses() {
        app.login("+992900000002")
        app.tap("Продажи")
        app.waitText("Чеков")
        app.tap("Месяц")
        app.waitUntil(10_000) { app.vm.sales.value.size == 100 && app.vm.salesTotal.value > 100 }
        val total = app.vm.salesTotal.value
        app.waitText("$total")
        list().performScrollToIndex(99)
        app.waitUntil(10_000) { app.vm.sales.value.size == total }
        assertEquals(total, app.vm.sales.value.map { it.id }.distinct().size)
        see("Долг")
        see("Частично")
    }

    /**
     * Finds, through the API, a return with reason "Брак" in the last seven days, then opens its
     * sale in the 7-day view. The receipt must show payment and exactly one return.
     */
    @Test fun receiptOfReturnedSaleShowsItemsPaymentAndReturn() {
        app.login("+992900000002")
        val today = LocalDate.now()
        val ret = runBlocking { app.vm.api.getReturns(app.vm.bearer(), today.minusDays(6).toString(), today.toString()) }
            .data.first { it.reason == "Брак" }
        app.tap("Продажи")
        app.tap("7 дней")
        app.waitUntil(10_000) { app.vm.sales.value.any { it.id == ret.saleId } }
        see("#${ret.saleId}")
        app.tap("#${ret.saleId}")
        app.waitText("Чек #${ret.saleId}")
        see("Оплата")
        see("Возвраты (1)")
        app.waitText("Брак")
    }

    @Test fun returnsSearchByReasonAndDetailCloses() {
        app.login("+992900000002")
        profile("Возвраты")
        app.waitText("Брак", substring = true)
        search("передумал")
        gone("Брак")
        // The text sits inside a merged row, so the unmerged tree is searched to click the text
        // node itself.
        app.onAllNodesWithText("Покупатель передумал", substring = true, useUnmergedTree = true)[0].performClick()
        app.waitText("Причина: Покупатель передумал")
        app.tap("Закрыть")
        gone("Причина:")
    }

    /**
     * The first text is typed into the only field. Later searches use search(), and an empty query
     * restores the full list before a product is opened.
     */
    @Test fun productsSearchFindsAndFindsNoneDetailCopiesBarcode() {
        app.login("+992900000004")
        app.tap("Товары")
        app.waitText("Вода 0.5л")
        app.onNode(hasSetTextAction()).performTextInput("Кофе")
        app.waitText("Кофе растворимый")
        gone("Вода 0.5л")
        search("zzz")
        app.waitText("По запросу \"zzz\" ничего не найдено")
        search("")
        app.tap("Вода 0.5л")
        app.waitText("Наценка: 50.0%")
        see("Копировать")
        app.tap("Копировать")
        assertEquals("Скопировано", ShadowToast.getTextOfLatestToast())
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        // "Копировать" must toast and place the barcode on the clipboard as the first clip item.
        assertEquals("4780123456789", cm.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test fun stockGrowsOnScrollFiltersLowAndOutDetailAgrees() {
        app.login("+992900000002")
        app.tap("Склад")
        app.waitText("Вода 0.5л")
        // Scrolling to a later item is how the list grows, since it must load past the first
        // items.
        see("Яблоки")
        // The counts in the chips are part of the label: three low-stock items and one out of
        // stock.
        app.tap("Мало (3)")
        app.waitText("Чай зелёный")
        gone("Вода 0.5л")
        see("Хлеб")
        app.tap("Хлеб")
        app.waitText("Минимум")
        // A low-stock product's detail shows a minimum and no in-stock label.
        assertTrue(app.onAllNodesWithText("В наличии").fetchSemanticsNodes().isEmpty())
        app.tap("Закрыть")
        gone("Минимум")
        app.tap("Нет (1)")
        app.waitText("Сахар 1кг")
        gone("Хлеб")
    }

    @Test fun ordersOpenReceivingTwoProductsOnceEachRaiseStock() {
        app.login("+992900000002")
        profile("Заказы")
        app.waitText("Заявки и приёмка")
        app.tap("Новая приёмка")
        app.tap("Выберите поставщика")
        app.tap("Хлебозавод №1")
        // Bread is added twice and water is added and then removed, leaving two lines. Bread must
        // not get a second row.
        for (p in listOf("Вода 0.5л", "Хлеб", "Сыр 200г", "Хлеб")) {
            app.tap("Добавить товар")
            search(p)
            app.onAllNodesWithText(p, useUnmergedTree = true).onLast().performClick()
            app.waitForIdle()
            // Water was just added as the first row, so the first delete icon removes it.
            if (p == "Вода 0.5л") app.onAllNodesWithContentDescription("Удалить")[0].performClick()
        }
        // The first quantity is bread's. Bread goes from 12 to 22, and 11 units in total means the
        // cheese line keeps 1, so cheese goes from 3 to 4. Water is unchanged at 118, and the
        // low-stock count drops from 3 to 2.
        app.onAllNodes(hasSetTextAction())[0].performTextReplacement("10")
        see("Позиций: 2 · 11 ед.")
        see("Провести приёмку")
        app.tap("Провести приёмку")
        app.waitText("Приёмка создана!")
        app.tap("OK")
        back()
        back()
        app.tap("Склад")
        app.waitText("Мало (2)")
        assertEquals(listOf(22.0, 4.0, 118.0), listOf("Хлеб", "Сыр 200г", "Вода 0.5л")
            .map { n -> app.vm.stockItems.value.first { it.productName == n }.stockQuantity })
    }

    // An empty quantity is refused by the server: its message shows and stock stays; with a quantity it goes through.
    @Test fun receivingWithEmptyQuantityShowsRefusal() {
        app.login("+992900000002")
        profile("Заказы")
        app.tap("Новая приёмка")
        app.tap("Добавить товар")
        search("Хлеб")
        app.onAllNodesWithText("Хлеб", useUnmergedTree = true).onLast().performClick()
        app.onAllNodes(hasSetTextAction())[0].performTextReplacement("")
        see("Провести приёмку")
        app.tap("Провести приёмку")
        app.waitText("Количество должно быть больше нуля")
        // Reads bread's stock through the API on each call, so every assertion sees the server's
        // current value.
        val bread = { runBlocking { app.vm.api.getStock(app.vm.bearer()) }.first { it.productName == "Хлеб" }.stockQuantity }
        assertEquals(12.0, bread(), 0.0)
        app.onAllNodes(hasSetTextAction())[0].performTextReplacement("5")
        app.tap("Провести приёмку")
        app.waitText("Приёмка создана!")
        // 12 + 5 = 17: only the second, accepted receipt changes stock.
        assertEquals(17.0, bread(), 0.0)
    }
}
