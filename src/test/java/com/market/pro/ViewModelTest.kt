/*
 * Checks that a login outlives a restart until logout: after app.login, the test closes the first
 * activity, launches a fresh one and checks the MainViewModel role, logs out from the profile
 * screen, then launches again and expects no accounts, no connection and no login. vmOf reads the
 * view model inside onActivity, which runs on the main thread and returns only after the block has
 * run.
 */
package com.market.pro

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.market.pro.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ViewModelTest {
    @get:Rule val app = AppRule()

    private fun vmOf(s: ActivityScenario<MainActivity>): MainViewModel {
        lateinit var vm: MainViewModel
        s.onActivity { vm = ViewModelProvider(it)[MainViewModel::class.java] }
        return vm
    }

    // The login survives a restart (new activity and view model) until the user logs out.
    @Test fun loginRestoredAfterRestartUntilLogout() {
        app.login("+992900000006")
        // Closing the rule's scenario makes the next launch build a new activity and view model.
        app.compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use { s ->
            val vm = vmOf(s)
            app.waitText("Главная")
            assertEquals("accountant", vm.userRole.value)
            app.waitText("Профиль").performClick()
            // Scrolls the container that has a scroll action until the logout entry is in view.
            app.onNode(hasScrollAction()).performScrollToNode(hasText("Выйти"))
            app.tap("Выйти")
            // After the first tap, another node with the same text must be clicked; onLast picks
            // the last one in the tree.
            app.onAllNodesWithText("Выйти").onLast().performClick()
            app.waitText("Получить код по SMS")
        }
        ActivityScenario.launch(MainActivity::class.java).use { s ->
            val vm = vmOf(s)
            app.waitText("Получить код по SMS")
            assertTrue(vm.accountManager.accounts.value.isEmpty())
            assertFalse(vm.isConnecting.value || vm.isLoggedIn.value)
        }
    }
}
