/*
 * Holds the app's session and all server-backed screen data as StateFlows, and turns screen
 * actions into requests launched in viewModelScope. Nearly every request goes through call. call
 * counts in-flight requests for isLoading and marks the connection lost on an IOException. It
 * returns a DemoData sample where one is given; otherwise it reports the failure and yields null,
 * so callers stop with ?: return@launch. The login paths (saved-account restore, phone code, shop
 * switch and QR pairing) end in applyLogin or applySaved, which fill the shop fields before
 * isLoggedIn is set. The last init block starts a restore of the first saved account, so it must
 * stay after every property that restore touches.
 */
package com.market.pro.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.market.pro.data.DemoData
import com.market.pro.data.models.AddExpensePaymentRequest
import com.market.pro.data.models.CompanyExpense
import com.market.pro.data.models.ComparisonData
import com.market.pro.data.models.CreateCustomerBody
import com.market.pro.data.models.CreateEmployeeRequest
import com.market.pro.data.models.CreateExpenseRequest
import com.market.pro.data.models.CreateSupplierRequest
import com.market.pro.data.models.CustomerDebt
import com.market.pro.data.models.DashboardData
import com.market.pro.data.models.DayRevenueExpenses
import com.market.pro.data.models.DaySales
import com.market.pro.data.models.Employee
import com.market.pro.data.models.ExpensePaymentsResponse
import com.market.pro.data.models.NoteRequest
import com.market.pro.data.models.OtpRequest
import com.market.pro.data.models.PairQrRequest
import com.market.pro.data.models.PairQrResponse
import com.market.pro.data.models.PairVerifyRequest
import com.market.pro.data.models.PeakHoursResponse
import com.market.pro.data.models.PeriodChanges
import com.market.pro.data.models.PeriodStats
import com.market.pro.data.models.Product
import com.market.pro.data.models.ReceivingItemRequest
import com.market.pro.data.models.ReceivingRequest
import com.market.pro.data.models.Sale
import com.market.pro.data.models.SaleDetail
import com.market.pro.data.models.SaleReturn
import com.market.pro.data.models.SalesResponse
import com.market.pro.data.models.SavedAccount
import com.market.pro.data.models.ServerNote
import com.market.pro.data.models.ShopSmsSendRequest
import com.market.pro.data.models.ShopSmsSendResponse
import com.market.pro.data.models.ShopSummary
import com.market.pro.data.models.ShopVerifyResponse
import com.market.pro.data.models.SmsBuyRequest
import com.market.pro.data.models.SmsBuyResponse
import com.market.pro.data.models.SmsPackagesResponse
import com.market.pro.data.models.SmsTemplate
import com.market.pro.data.models.StockItem
import com.market.pro.data.models.Supplier
import com.market.pro.data.models.SwitchShopRequest
import com.market.pro.data.models.VerifyOtpRequest
import com.market.pro.data.network.ApiClient
import com.market.pro.data.network.ApiService
import com.market.pro.data.network.Session
import com.market.pro.data.prefs.AccountManager
import com.market.pro.data.prefs.SettingsRepository
import com.market.pro.service.NotificationService
import com.market.pro.util.AppRole
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException
import java.time.LocalDate
import com.market.pro.viewmodel.loadExpensePayments as fetchExpensePayments

class MainViewModel(application: Application) : AndroidViewModel(application) {

    val settings = SettingsRepository(application)
    val accountManager = AccountManager(application)
    /**
     * A getter, so each request reads ApiClient.api at call time instead of using a reference
     * captured when this view model was built.
     */
    val api: ApiService get() = ApiClient.api

    /**
     * Init blocks run in declaration order, so the client is initialised before the restore in the
     * last init block calls connect.
     */
    init { ApiClient.init(application) }

    // ── Login state ──────────────────────────────────────────────────────
    private var token = ""
    /**
     * The phone typed at login. It is used as the shop phone and as the user name when the server
     * supplies neither.
     */
    private var loginPhone = ""

    /**
     * Builds the header from the current token, which applyLogin and applySaved set and logout
     * clears.
     */
    fun bearer(): String = "Bearer $token"

    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()
    private val _userRole = MutableStateFlow<String?>(null)
    val userRole: StateFlow<String?> = _userRole.asStateFlow()
    private val _userName = MutableStateFlow("")
    val userName: StateFlow<String> = _userName.asStateFlow()
    private val _shopName = MutableStateFlow("")
    val shopName: StateFlow<String> = _shopName.asStateFlow()
    private val _shopPhone = MutableStateFlow("")
    val shopPhone: StateFlow<String> = _shopPhone.asStateFlow()
    private val _shopStoreCode = MutableStateFlow("")
    val shopStoreCode: StateFlow<String> = _shopStoreCode.asStateFlow()
    private val _shops = MutableStateFlow<List<ShopSummary>>(emptyList())
    val shops: StateFlow<List<ShopSummary>> = _shops.asStateFlow()

    /**
     * Exposes the shared Session flows read-only. This class itself writes them in restore,
     * retryShopAccess and logout.
     */
    val serviceDisabled: StateFlow<Boolean> = Session.serviceDisabled.asStateFlow()
    val sessionExpired: StateFlow<Boolean> = Session.sessionExpired.asStateFlow()
    val supportPhone: String? get() = Session.supportPhone

    /**
     * Session.shopMode is set to true by applyLogin and applySaved and to false by logout.
     */
    fun isShopMode(): Boolean = Session.shopMode
    /**
     * Derived from the raw role on every read, so it follows _userRole without a separate flow.
     */
    val appRole: AppRole get() = AppRole.fromRaw(_userRole.value)

    private val _serverUrl = MutableStateFlow(ApiClient.baseUrl)
    val serverUrl: StateFlow<String> = _serverUrl.asStateFlow()

    /** True while the saved login is being checked at start, and while that check has failed. */
    private val _isConnecting = MutableStateFlow(false)
    val isConnecting: StateFlow<Boolean> = _isConnecting.asStateFlow()
    /**
     * The saved account waiting for its startup check. Only the last init block sets it, and it is
     * cleared once the server answers restore.
     */
    private var pendingRestore: SavedAccount? = null

    // ── Loading / error / connection ─────────────────────────────────────
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()
    /** False after a request could not reach the server; screens then show DemoData. */
    private val _connected = MutableStateFlow(true)
    val connected: StateFlow<Boolean> = _connected.asStateFlow()
    /**
     * The number of loading requests in flight; isLoading is true while it is above zero.
     */
    private var running = 0

    fun clearError() { _error.value = null }
    fun setError(msg: String) { _error.value = msg }

    /**
     * Runs one request. On failure it returns null and reports the message through [onFail]
     * (the error flow by default); when the server is unreachable and [offline] is given, its
     * sample is returned instead.
     */
    private suspend fun <T> call(
        loading: Boolean = true,
        offline: (() -> T)? = null,
        onFail: (String) -> Unit = { _error.value = it },
        block: suspend () -> T,
    ): T? {
        // Example: when two loading calls overlap, running goes to 1, then 2, then back to 1 when
        // the first ends. isLoading therefore stays true until the second one also ends. Calls
        // with loading set to false leave both the counter and the flag untouched.
        if (loading) { running++; _isLoading.value = true }
        return try {
            // Any answer from the server marks the connection as restored.
            block().also { _connected.value = true }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled dashboard, sales or expenses job stops
            // instead of reporting an error.
            throw e
        } catch (e: Exception) {
            // Only an IOException means the server was not reached. An HTTP error still came from
            // the server and leaves connected as it is.
            if (e is IOException) _connected.value = false
            // Example: loadStock while offline yields DemoData.stock with no error message. A call
            // without offline, or any HTTP error, reports through onFail and returns null.
            if (e is IOException && offline != null) offline()
            else { onFail(ApiClient.localizedError(e)); null }
        } finally {
            // Runs on success, failure and cancellation, so the counter cannot stay raised.
            if (loading) { running--; _isLoading.value = running > 0 }
        }
    }

    /**
     * A fire-and-forget wrapper. Functions written as = launch { } return Unit, so callers get no
     * Job to cancel or await.
     */
    private fun launch(block: suspend () -> Unit) { viewModelScope.launch { block() } }

    // ── Server / restore ─────────────────────────────────────────────────
    /** Points the client at [url]; a saved login still waiting for its check is checked again. */
    fun connect(url: String) {
        // Moves the client to url and republishes the resulting base URL. While a saved login
        // still waits for its check, that check is run again against the new server.
        ApiClient.connect(url)
        _serverUrl.value = ApiClient.baseUrl
        pendingRestore?.let { restore(it) }
    }

    fun resetToCentralServer() {
        // Does nothing while a saved login is waiting for its check.
        if (pendingRestore != null) return
        ApiClient.resetToCentral()
        _serverUrl.value = ApiClient.baseUrl
    }

    /**
     * Keeps its own loading count instead of using call. call turns every failure into null, but
     * restore must tell an HTTP answer apart from no answer at all.
     */
    private fun restore(acc: SavedAccount) = launch {
        _error.value = null
        running++; _isLoading.value = true
        try {
            // The saved token is re-checked by switching to its store code; on success the login
            // uses the server's current data.
            val resp = api.switchShop("Bearer ${acc.token}", SwitchShopRequest(acc.storeCode))
            pendingRestore = null
            loginAs(acc, resp)
            _isConnecting.value = false
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            // The server answered: a disabled shop stays logged in under its overlay, anything
            // else (expired token) drops the saved login and shows the login screen.
            pendingRestore = null
            // applySaved logs in from the stored fields alone, with no server data. Otherwise the
            // saved entry is removed and sessionExpired is reset.
            if (Session.serviceDisabled.value) applySaved(acc)
            else { accountManager.remove(acc.id, acc.serverUrl); Session.sessionExpired.value = false }
            _isConnecting.value = false
        } catch (e: Exception) {
            // No answer, for example with no network: pendingRestore is kept and isConnecting
            // stays true, so the next connect runs the check again.
            _error.value = ApiClient.localizedError(e)
        } finally {
            running--; _isLoading.value = running > 0
        }
    }

    /**
     * Seeds the phone and user name from the saved account, so applyLogin can fall back to them
     * when the server does not supply them.
     */
    private suspend fun loginAs(acc: SavedAccount, resp: ShopVerifyResponse) {
        loginPhone = acc.shopPhone
        _userName.value = acc.userName
        applyLogin(resp, acc.role)
    }

    /** Switches to a saved account (AccountSwitcherScreen). */
    fun switchAccount(account: SavedAccount, onDone: () -> Unit) = launch {
        // The client is moved to the account's server before the request, so the check goes there.
        // On failure the client stays pointed at that server and onDone is not called.
        ApiClient.connect(account.serverUrl)
        _serverUrl.value = ApiClient.baseUrl
        val resp = call { api.switchShop("Bearer ${account.token}", SwitchShopRequest(account.storeCode)) } ?: return@launch
        loginAs(account, resp)
        onDone()
    }

    /**
     * Restores the session from stored fields without any request. There is no getMe call and no
     * account save, and the role is the stored one.
     */
    private fun applySaved(acc: SavedAccount) {
        token = acc.token
        loginPhone = acc.shopPhone
        _userName.value = acc.userName
        _shopName.value = acc.shopName
        _shopPhone.value = acc.shopPhone
        _shopStoreCode.value = acc.storeCode
        Session.shopMode = true
        _userRole.value = acc.role
        _isLoggedIn.value = true
    }

    // ── Auth: phone code, shop pick, QR pairing ──────────────────────────
    fun requestOtp(phone: String, onSent: () -> Unit) = launch {
        // Stored before the request so that a later login can fall back to this phone.
        loginPhone = phone
        // On failure the error is reported and onSent is not called.
        call { api.requestOtp(OtpRequest(phone)) } ?: return@launch
        onSent()
    }

    fun verifyOtpListShops(phone: String, code: String, onResult: (ShopVerifyResponse?) -> Unit) = launch {
        loginPhone = phone
        val resp = call {
            val r = api.verifyOtp(VerifyOtpRequest(phone, code))
            // When the verify answer lacks the shop list, the list is fetched with the token just
            // returned. This happens inside the same call, so a failure of either request yields
            // null.
            if (r.shops != null) r else r.copy(shops = api.myShops("Bearer ${r.token}").shops)
        }
        // On failure the shop list is left as it was and onResult gets null.
        if (resp != null) _shops.value = resp.shops.orEmpty()
        onResult(resp)
    }

    /**
     * The role already known, none on a fresh login, serves only as the fallback for what getMe
     * returns.
     */
    fun applyVerified(resp: ShopVerifyResponse) = launch { applyLogin(resp, _userRole.value) }

    /**
     * Stores the login; the user and role come from api/auth/me. The role is set before
     * isLoggedIn flips (the app picks its tabs then).
     */
    private suspend fun applyLogin(resp: ShopVerifyResponse, knownRole: String?) {
        // A failed getMe does not stop the login; the role and the name then fall back to what is
        // already known.
        val me = runCatching { api.getMe("Bearer ${resp.token}") }.getOrNull()
        // A blank value counts as missing. A getMe role of "" with a known role of "admin" gives
        // "admin", and if both are blank the role is null.
        val role = me?.role?.ifBlank { null } ?: knownRole?.ifBlank { null }
        token = resp.token
        _shopStoreCode.value = resp.shop.storeCode.orEmpty()
        _shopName.value = resp.shop.name.orEmpty()
        // A shop without a phone shows the login phone.
        _shopPhone.value = resp.shop.phone ?: loginPhone
        // The name is chosen in this order: fullName, then username, then the current name if it
        // is not blank, then the login phone.
        _userName.value = me?.let { it.fullName ?: it.username }?.ifBlank { null } ?: _userName.value.ifBlank { loginPhone }
        // The shop list is replaced only when the answer carries one.
        resp.shops?.let { _shops.value = it }
        Session.shopMode = true
        _userRole.value = role
        accountManager.save(
            SavedAccount(
                id = _shopStoreCode.value.hashCode(),
                serverUrl = _serverUrl.value,
                token = token,
                storeCode = _shopStoreCode.value,
                shopName = _shopName.value,
                shopPhone = _shopPhone.value,
                userName = _userName.value,
                role = role.orEmpty(),
            )
        )
        // Set last, after the account is saved and every shop field is filled.
        _isLoggedIn.value = true
    }

    fun enterShop(token: String, storeCode: String?, onDone: () -> Unit) = launch {
        // A null store code is sent as an empty string.
        val resp = call { api.switchShop("Bearer $token", SwitchShopRequest(storeCode.orEmpty())) } ?: return@launch
        applyLogin(resp, _userRole.value)
        onDone()
    }

    /** A shop's pairing QR holds "<store_code>:<pair_token>". */
    private fun parsePairPayload(payload: String): PairQrRequest? {
        // Example: "A1:xyz" gives store code A1 and token xyz. "A1:x:y" (three parts) or ":xyz" (a
        // blank part) gives null. Surrounding whitespace is trimmed first.
        val parts = payload.trim().split(':')
        return if (parts.size == 2 && parts.all { it.isNotBlank() }) PairQrRequest(parts[0], parts[1]) else null
    }

    private suspend fun pairByQr(token: String, payload: String, onFail: (String) -> Unit): PairQrResponse? {
        // A malformed payload is reported through onFail without sending any request.
        val req = parsePairPayload(payload) ?: run { onFail("Неверный QR-код магазина"); return null }
        return call(onFail = onFail) { api.pairByQr(token, req) }
            ?.let { if (it.resolvedStore == null) it.copy(storeCode = req.storeCode) else it }
    }

    fun pairScanSession(token: String, payload: String, onSuccess: (PairQrResponse) -> Unit, onError: (String) -> Unit) = launch {
        // The bare token gets its Bearer prefix here; pairByQrSmart passes bearer(), which already
        // has the prefix.
        pairByQr("Bearer $token", payload, onError)?.let(onSuccess)
    }

    fun pairVerifySession(token: String, storeCode: String, code: String, onSuccess: () -> Unit) = launch {
        call { api.pairByQrVerify("Bearer $token", PairVerifyRequest(storeCode, code)) } ?: return@launch
        onSuccess()
    }

    fun pairByQrSmart(code: String, onNeedsOtp: (store: String, masked: String) -> Unit, onMessage: (String) -> Unit) = launch {
        val resp = pairByQr(bearer(), code, onMessage) ?: return@launch
        // When a shop needs a code, the resolved store and the masked phone are handed to the
        // caller. Otherwise the shop is paired and the shop list is reloaded.
        if (resp.needsOtp) onNeedsOtp(resp.resolvedStore.orEmpty(), resp.phoneMasked.orEmpty())
        else {
            onMessage(if (resp.already) "Магазин уже добавлен" else "Магазин добавлен")
            loadMyShops()
        }
    }

    fun pairVerifyBearer(storeCode: String, code: String, onMessage: (String) -> Unit) = launch {
        // Failures go to onMessage instead of the error flow.
        call(onFail = onMessage) { api.pairByQrVerify(bearer(), PairVerifyRequest(storeCode, code)) } ?: return@launch
        onMessage("Магазин добавлен")
        loadMyShops()
    }

    // ── Shops ────────────────────────────────────────────────────────────
    fun loadMyShops() = launch {
        // On failure the current shop list is kept.
        call { api.myShops(bearer()) }?.let { _shops.value = it.shops }
    }

    fun switchShop(storeCode: String, onDone: () -> Unit) = launch {
        val resp = call { api.switchShop(bearer(), SwitchShopRequest(storeCode)) } ?: return@launch
        applyLogin(resp, _userRole.value)
        onDone()
    }

    /** Re-checks the shop after the server reported it disabled. */
    fun retryShopAccess() = launch {
        val resp = call { api.switchShop(bearer(), SwitchShopRequest(_shopStoreCode.value)) } ?: return@launch
        // The disabled flag is cleared only after the server accepts the shop again.
        Session.serviceDisabled.value = false
        applyLogin(resp, _userRole.value)
    }

    fun logout() {
        // Only saved accounts for the current store code on the current server are removed; the
        // other saved accounts stay.
        accountManager.accounts.value
            .filter { it.storeCode == _shopStoreCode.value && it.serverUrl == _serverUrl.value }
            .forEach { accountManager.remove(it.id, it.serverUrl) }
        // isLoggedIn is cleared first, then the session fields and the cached screen data.
        _isLoggedIn.value = false
        token = ""
        loginPhone = ""
        _userRole.value = null
        _userName.value = ""
        _shopName.value = ""
        _shopPhone.value = ""
        _shopStoreCode.value = ""
        _shops.value = emptyList()
        Session.shopMode = false
        Session.serviceDisabled.value = false
        Session.sessionExpired.value = false
        _error.value = null
        _dashboard.value = null
        _comparison.value = null
        _sales.value = emptyList()
        _salesTotal.value = 0
        _products.value = emptyList()
        _stockItems.value = emptyList()
        _customerDebts.value = emptyList()
        _expenses.value = emptyList()
    }

    // ── Dashboard & reports ──────────────────────────────────────────────
    private val _dashPeriod = MutableStateFlow(0)
    /** 0 today, 1 yesterday, 2 month (30 days), 3 week (7 days), 4 custom range. */
    val dashPeriod: StateFlow<Int> = _dashPeriod.asStateFlow()
    /**
     * The last range used. loadDashboard rewrites it for every period, and period 4 reads it back.
     */
    private val _dashRange = MutableStateFlow("" to "")
    val dashRange: StateFlow<Pair<String, String>> = _dashRange.asStateFlow()
    private val _dashboard = MutableStateFlow<DashboardData?>(null)
    val dashboard: StateFlow<DashboardData?> = _dashboard.asStateFlow()
    private val _comparison = MutableStateFlow<ComparisonData?>(null)
    val comparison: StateFlow<ComparisonData?> = _comparison.asStateFlow()
    private val _salesByDay = MutableStateFlow<List<DaySales>>(emptyList())
    val salesByDay: StateFlow<List<DaySales>> = _salesByDay.asStateFlow()
    private val _peakHours = MutableStateFlow<PeakHoursResponse?>(null)
    val peakHours: StateFlow<PeakHoursResponse?> = _peakHours.asStateFlow()
    private val _revenueVsExpenses = MutableStateFlow<List<DayRevenueExpenses>>(emptyList())
    val revenueVsExpenses: StateFlow<List<DayRevenueExpenses>> = _revenueVsExpenses.asStateFlow()

    /**
     * Any value is accepted; loadDashboard treats values it does not know as today.
     */
    fun setDashPeriod(period: Int) {
        _dashPeriod.value = period
        loadDashboard()
    }

    fun loadDashboardRange(from: String, to: String) {
        _dashPeriod.value = 4
        _dashRange.value = from to to
        loadDashboard()
    }

    /** The dashboard load in flight; loadDashboard cancels it before it starts a new one. */
    private var dashboardJob: Job? = null

    /**
     * Loads every dashboard figure for the current period (4: the remembered range); a newer load
     * cancels an older one, so a late answer can't overwrite it.
     */
    fun loadDashboard() {
        // Cancelling the old job also cancels its async children through coroutineScope. Because
        // call rethrows the cancellation, the old load's pending awaits fail instead of writing
        // stale results.
        dashboardJob?.cancel()
        dashboardJob = viewModelScope.launch { coroutineScope {
        val period = _dashPeriod.value
        val today = LocalDate.now()
        // Example ranges: period 1 is yesterday to yesterday. Period 2 is today minus 29 days to
        // today (30 days inclusive). Period 3 is today minus 6 days to today (7 days). Period 4 is
        // the stored range, and any other value is today only.
        val (from, to) = when (period) {
            1 -> today.minusDays(1).toString().let { it to it }
            2 -> today.minusDays(29).toString() to today.toString()
            3 -> today.minusDays(6).toString() to today.toString()
            4 -> _dashRange.value
            else -> today.toString() to today.toString()
        }
        // Stored so the screen can show the range used and a later period 4 load can read it.
        _dashRange.value = from to to
        // The daily chart always covers at least the last week.
        val daysFrom = if (period == 0 || period == 1) today.minusDays(6).toString() else from
        // All six loads run concurrently. Each one goes through call on its own, so a failure in
        // one does not stop the others.
        val data = async { call(offline = { DemoData.dashboard }) { api.getDashboard(bearer(), from, to) } }
        val cmp = async {
            // A custom range has no comparison endpoint, so this waits for the dashboard result
            // and builds the comparison from it, with no demo fallback.
            if (period == 4) call { rangeComparison(from, to, data.await()) }
            else call(offline = { DemoData.comparison }) {
                // Periods 0 to 3 index this list. Period 4 never reaches it, and other values fall
                // back to today.
                api.getComparison(bearer(), listOf("today", "yesterday", "month", "week").getOrElse(period) { "today" })
            }
        }
        val days = async { call(offline = { DemoData.salesByDay }) { api.getSalesByDay(bearer(), daysFrom, to).days } }
        val peak = async { call(offline = { DemoData.peakHours }) { api.getPeakHours(bearer(), 7) } }
        val rve = async {
            call(offline = { DemoData.revenueVsExpenses }) { api.getRevenueVsExpenses(bearer(), 30).days }
        }
        val debts = async { call(offline = { DemoData.debtors }) { api.getCustomerDebts(bearer()) } }
        // Dashboard, comparison and peak hours are overwritten even with null. The three lists
        // keep their old values when their load fails.
        _dashboard.value = data.await()
        _comparison.value = cmp.await()
        days.await()?.let { _salesByDay.value = it }
        _peakHours.value = peak.await()
        rve.await()?.let { _revenueVsExpenses.value = it }
        debts.await()?.let { _customerDebts.value = it }
        val d = _dashboard.value
        // Alerts fire only for today's real figures; the identity check skips the DemoData sample
        // returned while offline.
        if (period == 0 && d != null && d !== DemoData.dashboard) dashboardAlerts(d, _comparison.value)
    } }
    }

    /** A custom range has no server comparison: its own figures, with the range's expenses. */
    private suspend fun rangeComparison(from: String, to: String, d: DashboardData?): ComparisonData? {
        // Without dashboard data there is nothing to compare.
        d ?: return null
        // Expenses as the reports count them: payments by their date (an expense's list amount is its whole total).
        val days = (LocalDate.now().toEpochDay() - LocalDate.parse(from).toEpochDay() + 1).toInt().coerceAtLeast(1)
        // Rows are kept when their date string lies between from and to, compared as strings;
        // their expenses are then summed.
        val expenses = api.getRevenueVsExpenses(bearer(), days).days.filter { it.date in from..to }.sumOf { it.expenses }
        // The average sale: revenue 1000 over 4 sales gives 250, and no sales gives 0.
        val avg = if (d.salesCount > 0) d.revenue / d.salesCount else 0.0
        // The previous-period stats and the changes are left at their defaults.
        return ComparisonData("range", PeriodStats(d.revenue, d.salesCount, avg, expenses, d.profit), PeriodStats(), PeriodChanges())
    }

    /** Large-sale and daily-summary alerts, as the notification settings allow. */
    private suspend fun dashboardAlerts(d: DashboardData, c: ComparisonData?) {
        // first() reads each setting's current value once. With notifications off, nothing is
        // checked.
        if (!settings.notificationsEnabled.first()) return
        val ctx = getApplication<Application>()
        // The large-sale check gets today's revenue and the threshold. The daily summary gets its
        // hour and today's figures, with expenses taken from the comparison or 0.
        if (settings.largeSaleOn.first()) NotificationService.checkLargeSale(ctx, d.revenue, settings.largeSaleThreshold.first())
        if (settings.summaryOn.first()) {
            NotificationService.checkDailySummary(
                ctx, settings.summaryHour.first(), d.revenue, d.salesCount, d.profit, c?.current?.expenses ?: 0.0
            )
        }
    }

    // ── Sales (paged) ────────────────────────────────────────────────────
    private val _sales = MutableStateFlow<List<Sale>>(emptyList())
    val sales: StateFlow<List<Sale>> = _sales.asStateFlow()
    private val _salesTotal = MutableStateFlow(0)
    val salesTotal: StateFlow<Int> = _salesTotal.asStateFlow()
    /**
     * Remembered so that loadMoreSales fetches further pages of the same range.
     */
    private var salesRange = "" to ""
    private var salesPage = 1
    private var salesJob: Job? = null

    fun loadSales(from: String, to: String) {
        salesRange = from to to
        salesPage = 1
        // A new range cancels any first-page or next-page request that is still running.
        salesJob?.cancel()
        salesJob = viewModelScope.launch {
            // Offline, the total equals the sample's size, so loadMoreSales sees nothing left to
            // load.
            val r = call(offline = { SalesResponse(DemoData.sales, DemoData.sales.size) }) {
                api.getSales(bearer(), from, to, SALES_PAGE, 1)
            } ?: return@launch
            _sales.value = r.data
            _salesTotal.value = r.total
        }
    }

    /** Appends the next page of the same range; stops once the server total is reached. */
    fun loadMoreSales() {
        // Skips while any sales request is running, and once the loaded rows reach the server's
        // total. Example: with 100 of 250 rows loaded, it asks for page 2.
        if (salesJob?.isActive == true || _sales.value.size >= _salesTotal.value) return
        salesJob = viewModelScope.launch {
            val (from, to) = salesRange
            val r = call { api.getSales(bearer(), from, to, SALES_PAGE, salesPage + 1) } ?: return@launch
            // The page advances only after a successful fetch, so a failed page is requested again
            // next time.
            salesPage++
            _sales.value = _sales.value + r.data
            // An empty page sets the total to the number of rows held. This stops further paging
            // even if the server's total is higher.
            _salesTotal.value = if (r.data.isEmpty()) _sales.value.size else r.total
        }
    }

    private val _saleDetail = MutableStateFlow<SaleDetail?>(null)
    val saleDetail: StateFlow<SaleDetail?> = _saleDetail.asStateFlow()

    fun loadSaleDetail(id: Int) = launch {
        // Cleared first so the previous sale is not shown while the new one loads; on failure it
        // stays null.
        _saleDetail.value = null
        _saleDetail.value = call { api.getSaleDetail(bearer(), id) }
    }

    // ── Returns ──────────────────────────────────────────────────────────
    private val _returns = MutableStateFlow<List<SaleReturn>>(emptyList())
    val returns: StateFlow<List<SaleReturn>> = _returns.asStateFlow()

    fun loadReturns(from: String, to: String) = launch {
        // At most 100 returns are requested for the range.
        call { api.getReturns(bearer(), from, to, 100) }?.let { _returns.value = it.data }
    }

    // ── Products & stock ─────────────────────────────────────────────────
    private val _products = MutableStateFlow<List<Product>>(emptyList())
    val products: StateFlow<List<Product>> = _products.asStateFlow()
    private val _stockItems = MutableStateFlow<List<StockItem>>(emptyList())
    val stockItems: StateFlow<List<StockItem>> = _stockItems.asStateFlow()

    fun loadProducts(search: String = "") = launch {
        // Offline, the sample list is filtered locally by name, ignoring case.
        val list = call(offline = { DemoData.products.filter { it.name.contains(search, ignoreCase = true) } }) {
            api.getProducts(bearer(), search, 100).data
        } ?: return@launch
        _products.value = list
    }

    fun loadStock() = launch {
        val items = call(offline = { DemoData.stock }) { api.getStock(bearer()) } ?: return@launch
        _stockItems.value = items
        // Low-stock alerts run only for data from the server, not for the offline sample.
        if (items !== DemoData.stock) stockAlerts(items)
    }

    /** Items at or under their minimum, when low-stock alerts are on. */
    private suspend fun stockAlerts(items: List<StockItem>) {
        if (!settings.notificationsEnabled.first() || !settings.lowStockOn.first()) return
        NotificationService.checkLowStock(
            getApplication(), items.filter { it.stockQuantity <= it.minStock }.map { it.productName }
        )
    }

    /** Receives goods into stock, then reloads stock and products. */
    fun submitReceiving(supplierId: Int?, items: List<ReceivingItemRequest>, onDone: (Boolean) -> Unit) = launch {
        // Success means call returned a response. The reloads are launched separately, so onDone
        // runs before they finish.
        val ok = call { api.createReceiving(bearer(), ReceivingRequest(supplierId, items)) } != null
        if (ok) { loadStock(); loadProducts() }
        onDone(ok)
    }

    // ── Suppliers ────────────────────────────────────────────────────────
    private val _suppliers = MutableStateFlow<List<Supplier>>(emptyList())
    val suppliers: StateFlow<List<Supplier>> = _suppliers.asStateFlow()

    fun loadSuppliers() = launch {
        call { api.getSuppliers(bearer()) }?.let { _suppliers.value = it.data }
    }

    fun createSupplier(name: String, managerName: String, phone: String, address: String, notes: String, initialDebt: Double) = launch {
        call {
            api.createSupplier(
                bearer(),
                CreateSupplierRequest(
                    name = name, managerName = managerName, phone = phone,
                    address = address, notes = notes, initialDebt = initialDebt,
                )
            )
        } ?: return@launch
        // After a create the whole list is reloaded from the server.
        loadSuppliers()
    }

    fun deleteSupplier(id: Int) = launch {
        call { api.deleteSupplier(bearer(), id) } ?: return@launch
        // Removed locally after the server confirms, without a reload.
        _suppliers.value = _suppliers.value.filterNot { it.id == id }
    }

    // ── Employees ────────────────────────────────────────────────────────
    private val _employees = MutableStateFlow<List<Employee>>(emptyList())
    val employees: StateFlow<List<Employee>> = _employees.asStateFlow()

    fun loadEmployees() = launch {
        call { api.getEmployees(bearer(), 100) }?.let { _employees.value = it.data }
    }

    fun createEmployee(username: String, password: String, role: String, fullName: String, phone: String) = launch {
        call {
            api.createEmployee(
                bearer(),
                CreateEmployeeRequest(username = username, password = password, role = role, fullName = fullName, phone = phone)
            )
        } ?: return@launch
        // Reloaded from the server so that the new employee appears.
        loadEmployees()
    }

    fun deleteEmployee(id: Int) = launch {
        call { api.deleteEmployee(bearer(), id) } ?: return@launch
        _employees.value = _employees.value.filterNot { it.id == id }
    }

    // ── Notes ────────────────────────────────────────────────────────────
    private val _notes = MutableStateFlow<List<ServerNote>>(emptyList())
    val notes: StateFlow<List<ServerNote>> = _notes.asStateFlow()

    fun loadNotes() = launch {
        call { api.getNotes(bearer()) }?.let { _notes.value = it }
    }

    fun createNote(title: String, body: String) = launch {
        val n = call { api.createNote(bearer(), NoteRequest(title, body)) } ?: return@launch
        // The created note goes at the front of the list.
        _notes.value = listOf(n) + _notes.value
    }

    fun updateNote(id: Int, title: String, body: String) = launch {
        val n = call { api.updateNote(bearer(), id, NoteRequest(title, body)) } ?: return@launch
        // The server's copy replaces the matching note in place.
        _notes.value = _notes.value.map { if (it.id == id) n else it }
    }

    fun deleteNote(id: Int) = launch {
        call { api.deleteNote(bearer(), id) } ?: return@launch
        _notes.value = _notes.value.filterNot { it.id == id }
    }

    // ── Expenses & payments ──────────────────────────────────────────────
    private val _expenses = MutableStateFlow<List<CompanyExpense>>(emptyList())
    val expenses: StateFlow<List<CompanyExpense>> = _expenses.asStateFlow()

    private var expensesJob: Job? = null

    // A newer range cancels the older request, so a late answer cannot overwrite it.
    fun loadExpenses(from: String, to: String) {
        expensesJob?.cancel()
        // On failure the current list is kept; at most 100 expenses are requested.
        expensesJob = viewModelScope.launch { call { api.getExpenses(bearer(), from, to, 100) }?.let { _expenses.value = it.data } }
    }

    /** The expenses of [from]..[to] for a report; an empty list when they can't be loaded. */
    fun loadReportExpenses(from: String, to: String, onResult: (List<CompanyExpense>) -> Unit) = launch {
        // Unlike loadExpenses, this leaves the expenses flow alone and hands the list to the
        // caller.
        onResult(call { api.getExpenses(bearer(), from, to, 100) }?.data.orEmpty())
    }

    fun createExpense(category: String, amount: Double, description: String?, from: String, to: String) = launch {
        call { api.createExpense(bearer(), CreateExpenseRequest(category, amount, description)) } ?: return@launch
        // The caller passes its current range, so the reload matches what it shows.
        loadExpenses(from, to)
    }

    fun deleteExpense(id: Int) = launch {
        call { api.deleteExpense(bearer(), id) } ?: return@launch
        _expenses.value = _expenses.value.filterNot { it.id == id }
    }

    fun loadExpensePayments(id: Int, onResult: (ExpensePaymentsResponse?, String?) -> Unit) = launch {
        // Calls the package-level function through its import alias. An unqualified
        // loadExpensePayments here would resolve to this member and call itself.
        fetchExpensePayments(id, onResult)
    }

    fun addExpensePayment(
        expenseId: Int,
        amount: Double,
        description: String?,
        dateFrom: String,
        dateTo: String,
        onDone: (Boolean) -> Unit = AddExpensePaymentCallback,
    ) = launch {
        // A blank description is sent as null.
        val ok = call { api.addExpensePayment(bearer(), expenseId, AddExpensePaymentRequest(amount, description?.ifBlank { null })) } != null
        // onDone is called right after the reload is launched, not after the reload finishes.
        if (ok) loadExpenses(dateFrom, dateTo)
        onDone(ok)
    }

    // ── Debtors ──────────────────────────────────────────────────────────
    private val _customerDebts = MutableStateFlow<List<CustomerDebt>>(emptyList())
    val customerDebts: StateFlow<List<CustomerDebt>> = _customerDebts.asStateFlow()
    private val _debtorsShowAll = MutableStateFlow(false)
    val debtorsShowAll: StateFlow<Boolean> = _debtorsShowAll.asStateFlow()
    private val _customerTags = MutableStateFlow<List<String>>(emptyList())
    val customerTags: StateFlow<List<String>> = _customerTags.asStateFlow()
    fun setDebtorsShowAll(show: Boolean) {
        _debtorsShowAll.value = show
        loadCustomerDebts()
    }

    /** Customers with debts (every customer while show-all is on). */
    fun loadCustomerDebts() = launch {
        val all = if (_debtorsShowAll.value) 1 else null
        call(offline = { DemoData.debtors }) { api.getCustomerDebts(bearer(), all) }?.let { _customerDebts.value = it }
    }

    fun loadCustomerTags() = launch {
        // Not counted in isLoading, so loading the tags does not raise the shared loading flag.
        call(loading = false) { api.getCustomerTags(bearer()) }?.let { _customerTags.value = it.tags }
    }

    fun createDebtor(name: String, phone: String, debt: Double, tags: List<String>, onResult: (Boolean, String) -> Unit) = launch {
        var msg = ""
        // The failure goes to msg instead of the error flow, so the caller receives the message
        // directly.
        val ok = call(onFail = { msg = it }) {
            api.createShopCustomer(bearer(), CreateCustomerBody(name = name, phone = phone, debt = debt, tags = tags))
        } != null
        // On success both the debtor list and the tag list are reloaded.
        if (ok) {
            onResult(true, "Должник добавлен")
            loadCustomerDebts()
            loadCustomerTags()
        } else onResult(false, msg)
    }

    // ── SMS ──────────────────────────────────────────────────────────────
    private val _smsTemplates = MutableStateFlow<List<SmsTemplate>>(emptyList())
    val smsTemplates: StateFlow<List<SmsTemplate>> = _smsTemplates.asStateFlow()

    fun loadSmsTemplates() = launch {
        call(loading = false) { api.getShopSmsTemplates(bearer()) }?.let { _smsTemplates.value = it.templates }
    }

    fun refreshSmsBalance(onResult: (Int?) -> Unit) = launch {
        // The balance is null when the request fails, and no loading flag is raised.
        onResult(call(loading = false) { api.getShopSmsBalance(bearer()).balance })
    }

    fun loadSmsPackages(onResult: (SmsPackagesResponse?, String?) -> Unit) = launch {
        var msg: String? = null
        // On failure the message captured from onFail is passed along with a null result; on
        // success msg stays null.
        val r = call(loading = false, onFail = { msg = it }) { api.getShopSmsPackages(bearer()) }
        onResult(r, msg)
    }

    /** Buys an SMS package (api.buyShopSms); the result carries the bank payment link. */
    fun buySms(packageId: String, bankId: Int?, onResult: (SmsBuyResponse?, String?) -> Unit) = launch {
        var msg: String? = null
        // Returns the same result-or-message pair as loadSmsPackages.
        val r = call(loading = false, onFail = { msg = it }) { api.buyShopSms(bearer(), SmsBuyRequest(packageId, bankId)) }
        onResult(r, msg)
    }

    fun sendShopSms(phones: List<String>, templateId: String, onResult: (ShopSmsSendResponse?, String?) -> Unit) = launch {
        var msg: String? = null
        // Follows the same pattern, and the error flow is not touched.
        val r = call(loading = false, onFail = { msg = it }) {
            api.sendShopSms(bearer(), ShopSmsSendRequest(templateId, phones))
        }
        onResult(r, msg)
    }

    // Last, so every state above exists before a saved login is restored.
    init {
        // Only the first saved account is restored. isConnecting stays true until the server
        // answers restore.
        accountManager.accounts.value.firstOrNull()?.let {
            pendingRestore = it
            _isConnecting.value = true
            connect(it.serverUrl)
        }
    }

    private companion object {
        /**
         * The number of rows per sales page, shared by loadSales and loadMoreSales.
         */
        const val SALES_PAGE = 100
    }
}
