/*
 * Drives the login, shop-pairing and saved-account flows through the Compose UI under Robolectric,
 * against StubServer, which issues the one-time codes the tests read back. QrCamera replaces the
 * platform camera. When the scanner starts its preview, the camera records itself in a shared
 * companion field, and scan() waits for that before feeding a frame that encodes the QR text.
 * enterCode types a phone, requests a code, reads it from StubServer and types either that code or
 * one guaranteed to differ. The restore test points a saved account at a free local port and then
 * opens a relay on that port to StubServer, so the retry succeeds.
 */
package com.market.pro

import android.Manifest
import android.app.Application
import android.hardware.Camera
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.market.pro.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import kotlin.concurrent.thread

/** Robolectric's camera, remembered when the scanner starts its preview; show(text) feeds a QR frame. */
@Implements(Camera::class)
class QrCamera : ShadowCamera() {
    /**
     * Runs the normal preview start and then publishes this shadow in last, so a test can reach
     * the camera the scanner opened.
     */
    @Implementation public override fun startPreview() { super.startPreview(); last = this }

    /**
     * Turns text into a QR code the size of the preview and hands it to the registered preview
     * callback as one camera frame.
     */
    fun show(text: String) {
        val s = getParameters().previewSize
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, s.width, s.height)
        // The buffer is width*height*3/2 bytes, the size of a YUV 4:2:0 frame. The first
        // width*height bytes are luminance: index it maps to column it % width and row it / width,
        // so in a 4×2 preview index 5 is column 1, row 1. A set QR module becomes 0 (dark) and a
        // clear one becomes -1 (byte 0xFF, full brightness). The remaining chroma bytes are -128
        // (0x80, the neutral mid value).
        invokePreviewCallback(ByteArray(s.width * s.height * 3 / 2) { if (it >= s.width * s.height) -128 else if (m[it % s.width, it / s.width]) 0 else -1 })
    }

    /**
     * The most recent shadow that started a preview. It is null until the first preview and is
     * shared by every test in the JVM.
     */
    companion object { var last: QrCamera? = null }
}

/**
 * Registering QrCamera as a shadow makes the cameras the app opens in these tests QrCamera
 * instances, which is how scan() reaches them through QrCamera.last.
 */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [QrCamera::class])
class LoginTest {
    @get:Rule val app = AppRule()

    /**
     * The phone field receives only the part after +992. The test waits for the "sent" message
     * before asking StubServer for the code, so the request has reached the server first.
     */
    private fun enterCode(phone: String, wrong: Boolean = false) {
        app.onNode(hasSetTextAction()).performTextInput(phone.removePrefix("+992"))
        app.tap("Получить код по SMS")
        app.waitText("Код отправлен", substring = true)
        val code = StubServer.otp(phone)
        // When wrong is set, the typed code must differ from the real one: it is 0000 unless the
        // real code is 0000, in which case it is 1111.
        app.onNode(hasSetTextAction()).performTextInput(if (!wrong) code else if (code == "0000") "1111" else "0000")
        app.tap("Войти")
    }

    /**
     * Granting CAMERA on the application shadow keeps a permission request from blocking the
     * scanner.
     */
    private fun scan(text: String) {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        // The scan button's label depends on login state, so loading must finish before isLoggedIn
        // is read to choose between the logged-in label and the login-screen label.
        app.waitUntil(10_000) { !app.vm.isLoading.value }
        app.tap(if (app.vm.isLoggedIn.value) "Добавить магазин по QR" else "Сканировать QR магазина")
        // show() is called only after the scanner's camera reports that it is previewing.
        app.waitUntil(10_000) { QrCamera.last?.isPreviewing == true }
        QrCamera.last!!.show(text)
    }

    /**
     * The row may sit below the visible part of the profile, so the scroll container is scrolled
     * to it before the tap.
     */
    private fun openProfile(row: String) {
        app.tap("Профиль")
        app.onNode(hasScrollAction()).performScrollToNode(hasText(row))
        app.tap(row)
    }

    /**
     * Matches by substring and waits up to 10 s until no node contains the text.
     */
    private fun gone(text: String) = app.waitUntil(10_000) { app.onAllNodesWithText(text, true).fetchSemanticsNodes().isEmpty() }

    /**
     * The wrong code must leave the user logged out with the server's message shown. The corrected
     * code then logs in, and a phone with a single shop goes straight to the home tab as admin of
     * S1001.
     */
    @Test fun wrongCodeShowsServerMessageThenOneShopEntersStraight() {
        enterCode("+992900000002", wrong = true)
        app.waitText("Неверный код")
        assertFalse(app.vm.isLoggedIn.value)
        // Replacement rather than input, so the new code overwrites the wrong one instead of being
        // appended to it.
        app.onNode(hasSetTextAction()).performTextReplacement(StubServer.otp("+992900000002"))
        app.tap("Войти")
        app.waitText("Главная")
        assertEquals("admin" to "S1001", app.vm.userRole.value to app.vm.shopStoreCode.value)
    }

    /**
     * An owner with two shops gets a picker. Tapping the disabled shop must not log in, while
     * tapping the enabled one enters as owner.
     */
    @Test fun ownerPicksShopDisabledOneCannotBeEntered() {
        enterCode("+992900000001")
        app.waitText("Отключён")
        app.tap("Market Pro Филиал")
        // Lets any work started by the tap on the disabled shop settle, so the assertion that
        // follows is not passing merely because a login has not finished yet.
        app.waitForIdle()
        assertFalse(app.vm.isLoggedIn.value)
        app.tap("Market Pro Центр")
        app.waitText("Главная")
        assertEquals("owner", app.vm.userRole.value)
    }

    /**
     * Text that does not fit the store-code:second-part form is rejected. A valid code sends the
     * one-time code to the shop's own phone, shown masked. A wrong code is refused, and only the
     * code issued to the shop's phone completes the pairing and logs in as owner of S2001.
     */
    @Test fun phoneWithoutShopsPairsShopByQrConfirmedByShopPhoneCode() {
        enterCode("+992903000003")
        app.waitText("У этого номера пока нет магазинов", substring = true)
        scan("hello")
        app.waitText("Неверный QR-код магазина")
        scan("S2001:PT2001")
        app.waitText("Код отправлен на телефон магазина +992 ** *** 00 02")
        app.onNode(hasSetTextAction()).performTextInput("99999")
        app.tap("Подтвердить и добавить")
        app.waitText("Неверный код")
        app.onNode(hasSetTextAction()).performTextReplacement(StubServer.otp("+992902000002"))
        app.tap("Подтвердить и добавить")
        app.waitUntil(10_000) { app.vm.isLoggedIn.value }
        assertEquals("owner" to "S2001", app.vm.userRole.value to app.vm.shopStoreCode.value)
    }

    /**
     * A logged-in owner adds a shop that belongs to another phone. The dialog asks for that
     * phone's code, then the new shop is picked, a toast confirms, and the active store becomes
     * S2001.
     */
    @Test fun myShopsListsAddsOtherPhonesShopByQrAndSwitches() {
        app.login("+992900000001", shop = "Market Pro Центр")
        openProfile("Мои магазины")
        app.waitText("Активный")
        app.waitText("Отключён")
        scan("S2001:PT2001")
        app.waitText("Это другой телефон")
        app.onNode(hasSetTextAction()).performTextInput(StubServer.otp("+992902000002"))
        app.tap("Подтвердить")
        app.tap("Магазин Рудаки")
        assertEquals("Магазин добавлен", ShadowToast.getTextOfLatestToast())
        app.waitUntil(10_000) { app.vm.shopStoreCode.value == "S2001" }
        app.waitText("Сменить аккаунт")
    }

    @Test fun accountSwitcherListsSwitchesAndRemoves() {
        app.login("+992900000001", shop = "Market Pro Центр")
        openProfile("Мои магазины")
        scan("S1003:PT1003")
        // Shops can be picked only once both list loads (the screen's and the pairing's) are done.
        app.waitText("Склад Сомон")
        // Waits for the second list load as well.
        app.waitUntil(10_000) { !app.vm.isLoading.value }
        app.tap("Склад Сомон")
        app.waitUntil(10_000) { app.vm.shopStoreCode.value == "S1003" }
        openProfile("Сменить аккаунт")
        app.waitText("Склад Сомон")
        app.tap("Market Pro Центр")
        app.waitUntil(10_000) { app.vm.shopStoreCode.value == "S1001" }
        openProfile("Сменить аккаунт")
        // Index 1 is the second delete icon. The final assertion holds only if that icon belongs
        // to the added shop and not to S1001.
        app.onAllNodesWithContentDescription("Удалить")[1].performClick()
        gone("Склад Сомон")
        assertEquals(listOf("S1001"), app.vm.accountManager.accounts.value.map { it.storeCode })
    }

    /**
     * Disabling the shop through StubServer makes the next navigation show the overlay, and its
     * phone link starts a tel: intent. A re-check while still disabled keeps the overlay, and one
     * after re-enabling removes it. With the shop disabled again, the overlay's logout returns to
     * the login screen.
     */
    @Test fun disabledShopOverlayChecksAgainAndLogsOut() {
        app.login("+992900000002")
        StubServer.get("stub/shop?store=S1001&enabled=0")
        app.tap("Продажи")
        app.waitText("Сервис временно недоступен")
        app.tap("+992446000000")
        assertEquals("tel:+992446000000", shadowOf(app.activity).nextStartedActivity.data.toString())
        app.tap("Проверить снова")
        // Waits for the re-check to finish, so the overlay found next is the result of that check
        // and not the one left over from before it.
        app.waitUntil(10_000) { !app.vm.isLoading.value }
        app.waitText("Сервис временно недоступен")
        StubServer.get("stub/shop?store=S1001&enabled=1")
        app.tap("Проверить снова")
        gone("Сервис временно недоступен")
        StubServer.get("stub/shop?store=S1001&enabled=0")
        app.tap("Склад")
        app.tap("Выйти")
        app.waitText("Получить код по SMS")
        assertFalse(app.vm.isLoggedIn.value)
    }

    /**
     * %2B is the URL-encoded plus sign. Once StubServer expires the session, the next request
     * sends the user back to login, and the saved accounts are cleared to zero.
     */
    @Test fun expiredSessionReturnsToLogin() {
        app.login("+992900000002")
        app.waitText("Продажи")
        app.waitUntil(10_000) { !app.vm.isLoading.value }
        StubServer.get("stub/expire?phone=%2B992900000002")
        app.tap("Продажи")
        app.waitText("Получить код по SMS")
        assertEquals(0, app.vm.accountManager.count())
    }

    @Test fun savedLoginRestoredAtStartAfterRetry() {
        app.login("+992900000002")
        // Binding to port 0 picks a free port, and closing the socket right away leaves nothing
        // listening there, so the first connection attempt fails.
        val port = ServerSocket(0).use { it.localPort }
        val acc = app.vm.accountManager.accounts.value.single()
        // The account is removed and saved again with only serverUrl changed, so the restored
        // login targets the dead port.
        app.vm.accountManager.remove(acc.id, acc.serverUrl)
        app.vm.accountManager.save(acc.copy(serverUrl = "http://localhost:$port/"))
        // Closing the rule's activity and launching a new one makes the saved login be restored at
        // start-up, which is the path under test.
        app.compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use { s ->
            app.waitText("Не удалось подключиться к серверу", substring = true)
            ServerSocket(port).use { server ->
                thread(isDaemon = true) { runCatching { while (true) forward(server.accept()) } }
                app.tap("Повторить")
                app.waitText("Главная")
                var vm: MainViewModel? = null
                // Reads the view model of the newly launched activity, which the relaunched
                // scenario owns.
                s.onActivity { vm = ViewModelProvider(it)[MainViewModel::class.java] }
                assertEquals("S1001", vm!!.shopStoreCode.value)
            }
        }
    }

    /**
     * Relays one accepted connection to StubServer's port on loopback, copying each direction on
     * its own daemon thread. When one side's input ends, shutdownOutput passes end-of-stream to
     * the other side while leaving the reverse direction open, so a request and its response both
     * get through.
     */
    private fun forward(a: Socket) {
        val b = Socket("127.0.0.1", URL(StubServer.url).port)
        for ((i, o) in listOf(a to b, b to a)) thread(isDaemon = true) {
            runCatching { i.getInputStream().copyTo(o.getOutputStream()) }
            runCatching { o.shutdownOutput() }
        }
    }
}
