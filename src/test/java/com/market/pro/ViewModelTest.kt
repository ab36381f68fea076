package com.market.pro

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.market.pro.data.DemoData
import com.market.pro.util.formattedCurrency
import com.market.pro.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.net.ServerSocket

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
        app.compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use { s ->
            val vm = vmOf(s)
            app.waitText("Главная")
            assertEquals("accountant", vm.userRole.value)
            app.waitText("Профиль").performClick()
            app.onNode(hasScrollAction()).performScrollToNode(hasText("Выйти"))
            app.tap("Выйти")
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

    // The month's sales arrive page by page up to the server total, without repeats.
    @Test fun salesPagingStopsAtTotal() {
        app.login("+992900000002")
        app.waitText("Продажи").performClick()
        app.waitText("7 дней")
        app.waitText("Месяц").performClick()
        val vm = app.vm
        app.waitUntil(10_000) { vm.salesTotal.value > 100 && vm.sales.value.size == 100 }
        val total = vm.salesTotal.value
        app.waitUntil(10_000) {
            app.onNode(hasScrollAction()).performScrollToIndex(vm.sales.value.size - 1)
            vm.sales.value.size >= total
        }
        app.waitForIdle()
        assertEquals(total, vm.sales.value.map { it.id }.distinct().size)
        assertEquals(total, vm.sales.value.size)
        assertEquals(total, vm.salesTotal.value)
    }

    // With the server unreachable the dashboard shows its offline card and DemoData's figures.
    @Test fun offlineDashboardShowsDemoData() {
        app.login("+992900000002")
        app.vm.connect("http://localhost:${ServerSocket(0).use { it.localPort }}/")
        app.waitText("Сегодня").performClick()
        app.waitText("Показаны демо-данные")
        app.waitText(DemoData.dashboard.revenue.formattedCurrency())
        assertFalse(app.vm.connected.value)
    }
}
