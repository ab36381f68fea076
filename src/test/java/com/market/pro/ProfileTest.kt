/*
 * Exercises the profile screen and the sections opened from it: settings, notes, employees,
 * suppliers, expenses, debtors and SMS purchase. The screen size is fixed, so the layout-based
 * helpers find controls at stable positions. Tests act through visible text and then check results
 * against the settings store (s), the app's state flows, or the API called directly with the
 * current bearer token. toggle and topRight find unlabelled controls by geometry, and settled
 * polls suspend flow reads by blocking on them inside waitUntil.
 */
package com.market.pro

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import kotlin.math.abs

/**
 * Fixes the screen at 320×700 dp, the layout the geometry-based helpers were checked against.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h700dp")
class ProfileTest {
    @get:Rule val app = AppRule()
    /**
     * A getter, so the settings are read on each access rather than when the test class is
     * constructed.
     */
    private val s get() = app.vm.settings
    private val admin = "+992900000002"

    /**
     * Waits for the Профиль tab, scrolls to the row and taps it. It then waits until no node reads
     * exactly "Профиль", meaning the section has replaced the profile.
     */
    private fun open(row: String) {
        app.waitText("Профиль").performClick()
        app.onNode(hasScrollAction()).performScrollToNode(hasText(row))
        app.tap(row)
        gone("Профиль")
    }

    private fun click(t: String) = app.waitText(t).performClick()
    /**
     * The first node that supports scroll-to-index, i.e. the first lazy list on screen.
     */
    private fun lazy() = app.onAllNodes(hasScrollToIndexAction())[0]
    /**
     * performScrollToNode throws while the list or the item is not there yet, so the scroll is
     * retried until it succeeds.
     */
    private fun see(t: String) = app.waitUntil(10_000) { runCatching { lazy().performScrollToNode(hasText(t)) }.isSuccess }
    private fun gone(t: String) = app.waitUntil(10_000) { app.onAllNodesWithText(t).fetchSemanticsNodes().isEmpty() }
    /**
     * Turns an already fetched SemanticsNode back into an interaction by matching its semantics
     * id.
     */
    private fun node(n: SemanticsNode) = app.onNode(SemanticsMatcher("#${n.id}") { it.id == n.id })
    private fun field(label: String) = app.onNode(hasSetTextAction() and hasText(label))
    /**
     * Consumes the next started activity and returns its action and data URI.
     */
    private fun dialed(): Pair<String?, String?> = shadowOf(app.activity).nextStartedActivity.let { it.action to it.dataString }

    // The switch on the same line as the title.
    private fun toggle(title: String) {
        lazy().performScrollToNode(hasText(title))
        val y = app.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.center.y
        // Picks the first toggleable node whose vertical centre lies within 20 px of the title's
        // centre. For example, a title at y=412 and a switch at y=405 differ by 7 and match. first
        // throws if nothing qualifies.
        node(app.onAllNodes(isToggleable()).fetchSemanticsNodes().first { abs(it.boundsInRoot.center.y - y) < 20 }).performClick()
    }

    // The right-most button of the top bar (its icon has no description).
    private fun topRight() = app.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter { it.boundsInRoot.width > 0 }.let { ns ->
        val top = ns.minOf { it.boundsInRoot.top }
        // Zero-width nodes are dropped first. Among the nodes whose top equals the smallest top
        // exactly, the one with the largest left edge is chosen.
        node(ns.filter { it.boundsInRoot.top == top }.maxBy { it.boundsInRoot.left })
    }

    /**
     * Closes the open sheet through its Dismiss semantics action.
     */
    private fun closeSheet() = app.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.Dismiss)).performSemanticsAction(SemanticsActions.Dismiss)
    /**
     * Each poll blocks on the suspend check, so a check can read a flow's current value with
     * first().
     */
    private fun settled(check: suspend () -> Boolean) = app.waitUntil(10_000) { runBlocking { check() } }

    // Owner's profile: header, notifications, appearance, language, support phone the server gave, shop rows, logout.
    @Test fun ownerProfile() {
        app.login("+992900000001", shop = "Market Pro Центр")
        // Disabling and re-enabling the shop walks through the overlay before the profile opens.
        // The test waits for serviceDisabled to clear so the overlay no longer covers the tabs.
        StubServer.get("stub/shop?store=S1001&enabled=0")
        click("Продажи")
        app.waitText("+992446000000")
        StubServer.get("stub/shop?store=S1001&enabled=1")
        click("Проверить снова")
        app.waitUntil(10_000) { !app.vm.serviceDisabled.value }
        click("Профиль")
        app.waitText("Разделы")
        app.onNodeWithText("Market Pro Центр").assertExists()
        app.onNodeWithText("+992900000001").assertExists()
        for (t in listOf("Поставщики", "Расходы", "Должники", "Сотрудники", "Заметки", "Настройки системы")) app.onNodeWithText(t).assertExists()
        // Each step changes one setting and waits until the settings store reports it:
        // notifications off, language tg, light colour scheme.
        toggle("Уведомления")
        settled { !s.notificationsEnabled.first() }
        app.tap("ТҶ")
        settled { s.language.first() == "tg" }
        app.tap("Внешний вид")
        click("Светлая")
        settled { s.colorScheme.first() == "light" }
        // Accent swatches carry no text, no description and no toggle. The last such clickable is
        // taken, and the test expects it to set the accent to 0891B2.
        app.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and !isToggleable()).onLast().performClick()
        settled { s.accentHex.first() == "0891B2" }
        closeSheet()
        gone("Акцент")
        app.onNodeWithText("Светлая").assertExists()
        // Scrolling down to the SMS row brings the shop rows and the support number into view.
        see("Купить SMS")
        app.onNodeWithText("Мои магазины").assertExists()
        app.onNodeWithText("+992000000000").assertExists()
        app.tap("Позвонить в поддержку")
        assertEquals(Intent.ACTION_DIAL to "tel:+992000000000", dialed())
        app.tap("Выйти")
        app.waitText("Выйти из аккаунта?")
        // With the confirmation dialog up, two "Выйти" nodes exist, and the test relies on the
        // last one being the dialog's button.
        app.onAllNodesWithText("Выйти").onLast().performClick()
        app.waitText("Получить код по SMS")
        assertFalse(app.vm.isLoggedIn.value)
    }

    // Sections follow the role: a cashier has no suppliers, money, staff or settings rows.
    @Test fun cashierSeesOnlyItsSections() {
        app.login("+992900000004")
        click("Профиль")
        app.waitText("Заметки")
        for (t in listOf("Поставщики", "Расходы", "Должники", "Сотрудники", "Настройки системы")) app.onNodeWithText(t).assertDoesNotExist()
    }

    /**
     * toggle flips each switch once. The expected end state (five on, "Показывать суммы" off)
     * therefore implies that five start off and that one starts on.
     */
    @Test fun settingsSwitchesConnectionAndLogout() {
        app.login(admin)
        open("Настройки системы")
        app.waitText("Подключено")
        app.onNodeWithText("Дилшод Рахимов").assertExists()
        app.onNodeWithText("Администратор").assertExists()
        for (t in listOf("Компактный режим", "Показывать суммы", "Блокировка по биометрии", "Ежедневная сводка", "Крупные продажи", "Мало товара на складе")) toggle(t)
        settled {
            listOf(s.compactMode, s.biometricLock, s.summaryOn, s.largeSaleOn, s.lowStockOn).all { it.first() } && !s.showAmounts.first()
        }
        see("Выйти из аккаунта")
        click("Выйти из аккаунта")
        click("Выйти")
        app.waitText("Получить код по SMS")
    }

    // Two notes written (a blank title keeps "Сохранить" off), one edited, one deleted.
    @Test fun notesWriteEditDelete() {
        app.login(admin)
        open("Заметки")
        see("Заказать сахар")
        click("Новая заметка")
        field("Напишите заметку...").performTextInput("10 пачек")
        // Save stays disabled while only the body is filled.
        app.onNodeWithText("Сохранить").assertIsNotEnabled()
        field("Заголовок").performTextInput("Купить пакеты")
        click("Сохранить")
        // Waits for the editor to close before opening a new one.
        gone("Сохранить")
        click("Новая заметка")
        field("Заголовок").performTextInput("Позвонить в банк")
        click("Сохранить")
        see("Купить пакеты")
        click("Купить пакеты")
        // hasText also matches an editable field's current text, so the field is found by the
        // title being edited.
        field("Купить пакеты").performTextReplacement("Купить пакеты 100 шт")
        click("Сохранить")
        see("Позвонить в банк")
        // Targets the delete icon whose parent carries this note's title, not another row's.
        app.onNode(hasContentDescription("Удалить") and hasParent(hasText("Позвонить в банк"))).performClick()
        gone("Позвонить в банк")
        see("Купить пакеты 100 шт")
        // The API must return the two notes that existed before and the edited one, but not the
        // deleted one. Comparing sets ignores order.
        assertEquals(setOf("Заказать сахар", "Инвентаризация", "Купить пакеты 100 шт"),
            runBlocking { app.vm.api.getNotes(app.vm.bearer()) }.map { it.title }.toSet())
    }

    // An employee added (a blank login keeps "Добавить" off), opened, then deleted after "Удалить сотрудника?".
    @Test fun employeeAddOpenDelete() {
        app.login(admin)
        open("Сотрудники")
        see("Умед Каримов")
        // The add button is an icon without a description, so it is found as the right-most
        // control of the top bar.
        topRight().performClick()
        field("Пароль").performTextInput("5678")
        app.onNodeWithText("Добавить").assertIsNotEnabled()
        field("Логин").performTextInput("timur")
        app.tap("Менеджер")
        field("Полное имя").performTextInput("Тимур Новиков")
        field("Телефон").performTextInput("+992900000099")
        click("Добавить")
        see("Тимур Новиков")
        click("Тимур Новиков")
        app.waitText("timur")
        click("Закрыть")
        // Choosing the "Менеджер" chip must store the role as manager.
        assertEquals("manager", app.vm.employees.value.single { it.username == "timur" }.role)
        app.onNode(hasContentDescription("Удалить") and hasParent(hasText("Тимур Новиков"))).performClick()
        app.waitText("Удалить сотрудника?")
        click("Удалить")
        gone("Тимур Новиков")
        // Checked through the API, so the deletion is confirmed on the server and not only in the
        // list.
        assertFalse(runBlocking { app.vm.api.getEmployees(app.vm.bearer()) }.data.any { it.username == "timur" })
    }

    @Test fun suppliersSearchAddCallDelete() {
        app.login(admin)
        open("Поставщики")
        app.waitText("ОптТорг")
        val search = app.onNode(hasSetTextAction())
        // The lowercase query is expected to find the supplier whose name starts with a capital.
        search.performTextInput("молоч")
        gone("ОптТорг")
        app.waitText("Молочный двор")
        // The digit string does not occur in the expected supplier's name, so this checks that
        // search also matches something other than the name.
        search.performTextReplacement("000103")
        app.waitText("Хлебозавод №1")
        gone("Молочный двор")
        search.performTextClearance()
        app.onNodeWithContentDescription("Добавить поставщика").performClick()
        field("Название").performTextInput("Фрукты Плюс")
        field("Телефон").performTextInput("+992935000001")
        field("Начальный долг").performTextInput("250")
        // Here the text is tapped, which is the form's confirm button, unlike the icon of the same
        // label clicked by description above.
        app.tap("Добавить поставщика")
        see("Фрукты Плюс")
        // Name and amount must sit in one merged row: the initial debt shows as 250 сомони.
        app.onNode(hasText("Фрукты Плюс") and hasText("250 сомони")).assertExists()
        see("ОптТорг")
        click("ОптТорг")
        app.waitText("Мобильный")
        // The second call button, the one for the mobile contact, is expected to dial this number.
        app.onAllNodes(hasContentDescription("Позвонить"))[1].performClick()
        assertEquals(Intent.ACTION_DIAL to "tel:+992918000101", dialed())
        click("Закрыть")
        see("Фрукты Плюс")
        app.onNode(hasContentDescription("Удалить") and hasParent(hasText("Фрукты Плюс"))).performClick()
        app.waitText("Удалить поставщика?")
        click("Удалить")
        gone("Фрукты Плюс")
        assertFalse(runBlocking { app.vm.api.getSuppliers(app.vm.bearer()) }.data.any { it.name == "Фрукты Плюс" })
    }

    // An expense of 150: created with 100 (an empty amount is refused), paid 50 more, then deleted with its payments.
    @Test fun expensePaidInPartsThenDeleted() {
        app.login(admin)
        open("Расходы")
        // Limits the list to today, where the new expense will appear.
        app.tap("Сегодня")
        see("Транспорт")
        topRight().performClick()
        app.tap("Реклама")
        // Create stays disabled while the amount is empty.
        app.onNodeWithText("Создать и добавить платёж").assertIsNotEnabled()
        field("Сумма").performTextInput("100")
        click("Создать и добавить платёж")
        gone("Новый расход")
        see("Реклама")
        click("Реклама")
        app.waitText("Всего: 100 сомони")
        app.waitText("100 сомони")
        // Add stays disabled until an amount is typed.
        app.onNodeWithText("Добавить →").assertIsNotEnabled()
        field("Сумма").performTextInput("50")
        click("Добавить →")
        app.waitText("50 сомони")
        // Waits until the model holds the category with a total of 150 and two payments.
        app.waitUntil(10_000) { app.vm.expenses.value.any { it.category == "Реклама" && it.amount == 150.0 && it.paymentsCount == 2 } }
        closeSheet()
        gone("История платежей")
        see("Реклама")
        // The row's clickable child without text is its delete control.
        app.onNode(hasClickAction() and hasParent(hasText("Реклама"))).performClick()
        app.waitText("Удалить расход?")
        click("Удалить")
        gone("Реклама")
        // LocalDate.toString gives the ISO yyyy-MM-dd form. The API is queried with today as both
        // ends of the range.
        val d = LocalDate.now().toString()
        assertFalse(runBlocking { app.vm.api.getExpenses(app.vm.bearer(), d, d, 100) }.data.any { it.category == "Реклама" })
    }

    /**
     * "7 дней" shows a salary expense that "Сегодня" hides. A custom range from 16 to 14 days ago
     * shows one that today's list lacks and drops today's. Searching "Аренда" within that range
     * finds nothing.
     */
    @Test fun expensePeriodsAndSearch() {
        app.login(admin)
        open("Расходы")
        app.tap("7 дней")
        see("Зарплата")
        app.tap("Сегодня")
        gone("Зарплата")
        see("Транспорт")
        app.tap("Период")
        val d = LocalDate.now()
        // The date fields take ISO dates produced by LocalDate's string form.
        field("От").performTextReplacement("${d.minusDays(16)}")
        field("До").performTextReplacement("${d.minusDays(14)}")
        see("Связь")
        gone("Транспорт")
        field("Категория, описание…").performTextInput("Аренда")
        app.waitText("Ничего не найдено")
    }

    // A debtor added with a debt and a tag, found by that tag, its history opened; show-all adds the paid-up one.
    @Test fun debtorAddedFilteredByTagAndOpened() {
        app.login(admin)
        open("Должники")
        see("Анна Белова")
        // Before "Все клиенты" is chosen, the model must not contain the paid-up debtor.
        assertFalse(app.vm.customerDebts.value.any { it.name == "Мадина Хасанова" })
        click("Все клиенты")
        see("Мадина Хасанова")
        app.onNodeWithContentDescription("Новый должник").performClick()
        field("Имя").performTextInput("Тимур Тестов")
        field("Телефон").performTextInput("+992911000099")
        field("Сумма долга (необязательно)").performTextInput("500")
        field("Теги (через запятую)").performTextInput("Тестовый")
        click("Добавить")
        app.waitText("Должник добавлен")
        // Filtering by the new tag must hide debtors without it.
        app.onNodeWithContentDescription("Фильтр").performClick()
        see("Тестовый")
        click("Тестовый")
        gone("Анна Белова")
        click("Тимур Тестов")
        app.waitText("Начальный долг")
        app.waitText("+500 сомони")
        app.tap("Закрыть")
    }

    // SMS to two debtors lowers the balance by two; "Купить тариф SMS" leads to a purchase that stays unpaid,
    // and to a message when no app opens its link.
    @Test fun smsToTwoDebtorsThenBuyStaysUnpaid() {
        app.login(admin)
        open("Должники")
        see("Анна Белова")
        app.onNodeWithContentDescription("SMS").performClick()
        click("Анна Белова")
        see("ООО Рога и Копыта")
        click("ООО Рога и Копыта")
        click("Отправить SMS")
        // Two recipients against a balance of 20 SMS. After sending, the balance must read 18.
        app.waitText("Получателей: 2 · Баланс: 20 SMS")
        click("Напоминание о долге")
        click("Отправить")
        app.waitText("Отправлено: 2, не отправлено: 0")
        app.waitText("Получателей: 2 · Баланс: 18 SMS")
        // Each SMS StubServer recorded holds one "phone" key, so two matches mean two messages
        // were sent.
        assertEquals(2, Regex("\"phone\"").findAll(StubServer.get("stub/sms")).count())
        click("Купить тариф SMS")
        app.waitText("18 SMS")
        app.onNodeWithText("65 сомони").assertExists()
        click("500 SMS")
        see("Алиф Банк")
        click("Алиф Банк")
        click("Эсхата")
        see("Купить")
        click("Купить")
        // Waits for the purchase to start an activity, then checks that it is a VIEW intent
        // opening the payment link.
        app.waitUntil(10_000) { shadowOf(app.activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_VIEW, shadowOf(app.activity).nextStartedActivity.action)
        lazy().performScrollToIndex(0)
        app.waitText("Заказ создан. Переходим к оплате...")
        // The top bar's right-most control closes the message. The balance staying at 18 shows the
        // purchase was not paid.
        topRight().performClick()
        gone("Заказ создан. Переходим к оплате...")
        app.onNodeWithText("18 SMS").assertExists()
        // No installed app opens the payment link: the screen says so and stays.
        shadowOf(app.activity.application).checkActivities(true)
        see("Купить")
        click("Купить")
        lazy().performScrollToIndex(0)
        app.waitText("Приложение выбранного банка не установлено")
    }
}
