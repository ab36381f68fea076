/*
 * Checks that an unanswered backend shows the Russian no-connection message at login, and that the
 * failure keeps the URL the app was connected to.
 */
package com.market.pro

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.net.ServerSocket

@RunWith(AndroidJUnit4::class)
class CoreTest {
    @get:Rule val app = AppRule()

    // The app pointed at a server that does not answer says so in Russian.
    @Test fun unreachableServerShowsNoConnection() {
        // Port 0 picks a free port; closing the socket at once leaves nothing listening there.
        val url = "http://localhost:${ServerSocket(0).use { it.localPort }}/"
        app.vm.connect(url)
        // The number goes in without the +992 prefix, as login() enters it.
        app.onNode(hasSetTextAction()).performTextInput("900000002")
        app.tap("Получить код по SMS")
        app.waitText("Нет связи с сервером. Проверьте интернет.")
        assertEquals(url, app.vm.serverUrl.value)
    }
}
