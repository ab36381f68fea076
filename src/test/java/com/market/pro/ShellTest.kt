/*
 * Checks the app shell: which bottom tabs each role gets, that quick-action intents reach their
 * screens, and that the appearance sheet recolours the theme, which is verified by reading the
 * theme's colour values directly.
 */
package com.market.pro

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.graphics.Color
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.math.roundToInt

@RunWith(AndroidJUnit4::class)
class ShellTest {
    @get:Rule val app = AppRule()

    // Each role gets only its tabs; a cashier lands on Sales (role set before the login flag flips); a login whose
    // profile can't be read has no role, so the Profile tab only.
    @Test fun tabsPerRole() {
        val all = listOf("Главная", "Продажи", "Склад", "Товары", "Профиль")
        listOf(
            "+992900000004" to listOf("Продажи", "Товары", "Профиль"),
            "+992900000005" to listOf("Склад", "Товары", "Профиль"),
            "+992900000006" to listOf("Главная", "Продажи", "Профиль"),
            "+992900000007" to listOf("Товары", "Профиль"),
            "+992900000003" to listOf("Главная", "Продажи", "Склад", "Профиль"),
            "+992900000002" to listOf("Профиль"),
        ).forEach { (phone, tabs) ->
            if (tabs.size == 1) StubServer.get("stub/fail?path=/api/auth/me")
            app.login(phone)
            // The cashier lands on Sales, and its period chip is awaited so the tabs are counted
            // after that screen is up.
            if (phone.endsWith("4")) app.waitText("7 дней")
            all.forEach { t ->
                app.onAllNodes(hasText(t) and hasContentDescription(t)).assertCountEquals(if (t in tabs) 1 else 0)
            }
            // Logs out between phones so each one goes through a fresh login.
            app.vm.logout()
            app.waitText("Получить код по SMS")
        }
    }

    // Shortcut intents: "add_expense" opens expenses, "reports" the dashboard.
    @Test fun quickActionsOpenTheirScreens() {
        app.login("+992900000002")
        // Delivers the intent to the running activity as a new intent, the way a launcher shortcut
        // reaches an open app.
        fun shortcut(action: String) = app.compose.activityRule.scenario.onActivity {
            InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(it, Intent(it, MainActivity::class.java).putExtra("quick_action", action))
        }
        shortcut("add_expense")
        app.waitText("Транспорт")
        // Goes back before switching to Sales, so the next shortcut starts from that tab.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.waitText("Продажи").performClick()
        app.waitText("7 дней")
        shortcut("reports")
        app.waitText("Вчера")
    }

    // Dark theme and another accent from the appearance sheet recolour the app (then set back: the store outlives the test).
    @Test fun appearanceSheetSwitchesTheme() {
        app.login("+992900000002")
        app.waitText("Профиль").performClick()
        app.onNode(hasScrollAction()).performScrollToNode(hasText("Внешний вид"))
        app.tap("Внешний вид")
        app.waitText("Тёмная").performClick()
        // Waits until the theme's background equals the dark value.
        app.waitUntil(5_000) { background == Color(0xFF0F172A) }
        // Swatches are 36 dp squares with a click action. The size is converted to pixels with the
        // screen density, for example 72 px at density 2.0.
        val px = (36 * app.activity.resources.displayMetrics.density).roundToInt()
        val swatches = app.onAllNodes(SemanticsMatcher("swatch") {
            it.size.width == px && it.size.height == px && SemanticsActions.OnClick in it.config
        })
        // The second swatch must set the accent to the expected value, and the first swatch then
        // restores the earlier one.
        swatches[1].performSemanticsAction(SemanticsActions.OnClick)
        app.waitUntil(5_000) { accent == Color(0xFF2563EB) }
        swatches[0].performSemanticsAction(SemanticsActions.OnClick)
        app.waitText("Светлая").performClick()
        app.waitUntil(5_000) { background != Color(0xFF0F172A) && accent != Color(0xFF2563EB) }
    }
}
