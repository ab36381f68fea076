package com.market.pro

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LoginTest {
    @get:Rule val app = AppRule()

    @Test fun ownerPicksShopAndLandsOnDashboard() {
        app.login("+992900000001", shop = "Market Pro Центр")
        assertEquals("owner", app.vm.userRole.value)
        app.waitText("Главная")
    }
}
