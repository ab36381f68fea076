package com.market.pro

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.datastore.preferences.core.edit
import com.market.pro.data.prefs.dataStore
import com.market.pro.viewmodel.MainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * The app as a user starts it: the backend stand-in is reset to its seed, the app is pointed at it,
 * then the real MainActivity is launched under the Compose test rule.
 */
class AppRule(
    val compose: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> = createAndroidComposeRule(),
) : ComposeContentTestRule by compose {
    val activity: MainActivity get() = compose.activity

    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            StubServer.get("stub/reset")
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            StubServer.pointApp(context)
            // The settings store is one per process: each test starts from the defaults.
            runBlocking { context.dataStore.edit { it.clear() } }
            // The default factory keeps the first test's Application in a static field: drop it.
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
                .apply { isAccessible = true }.set(null, null)
            compose.apply(base, description).evaluate()
        }
    }

    /** Each check first runs what is queued on the main thread (the view model's answers land there). */
    override fun waitUntil(timeoutMillis: Long, condition: () -> Boolean) =
        compose.waitUntil(timeoutMillis) { compose.waitForIdle(); condition() }

    /** Waits until [text] shows (up to 20 s) and returns its node. */
    fun waitText(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        waitUntil(20_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
        return onAllNodesWithText(text, substring)[0]
    }

    fun tap(text: String, substring: Boolean = false) =
        waitText(text, substring).apply { runCatching { performScrollTo() } }.performClick()

    /** Logs in by phone code as a user would: phone, "Получить код по SMS", the code the stub sent, "Войти". */
    fun login(phone: String, shop: String? = null) {
        onNode(hasSetTextAction()).performTextInput(phone.removePrefix("+992"))
        tap("Получить код по SMS")
        waitText("Код отправлен", substring = true)
        onNode(hasSetTextAction()).performTextInput(StubServer.otp(phone))
        tap("Войти")
        if (shop != null) tap(shop)
        waitUntil(10_000) { vm.isLoggedIn.value }
        waitForIdle()
    }

    /** The app's own view model (MarketProApp takes it from the activity). */
    val vm: MainViewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]
}
