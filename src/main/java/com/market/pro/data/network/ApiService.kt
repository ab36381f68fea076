/*
 * Declares the Retrofit contract for the app's backend, mapping each HTTP endpoint to a suspend
 * function. The endpoints are grouped into auth, reports, products, sales, expenses, returns,
 * suppliers, employees, warehouse receivings, notes, SMS, customers, QR pairing and shop auth.
 * Authentication is not handled globally: the Authorization header is an explicit String argument,
 * so callers must pass it on every call. Only login, requestOtp, verifyOtp, scanQr and scanVerify
 * are sent without it. Each call suspends until the response body is converted into the declared
 * model. Under Retrofit's usual suspend behaviour, a non-2xx status throws HttpException instead
 * of returning a value.
 */
package com.market.pro.data.network

import com.market.pro.data.models.AddDebtBody
import com.market.pro.data.models.AddExpensePaymentRequest
import com.market.pro.data.models.CashierDetailResponse
import com.market.pro.data.models.CompanyExpense
import com.market.pro.data.models.ComparisonData
import com.market.pro.data.models.CompleteResponse
import com.market.pro.data.models.ConnectRequestBody
import com.market.pro.data.models.CreateCustomerBody
import com.market.pro.data.models.CreateEmployeeRequest
import com.market.pro.data.models.CreateExpenseRequest
import com.market.pro.data.models.CreateShopRequest
import com.market.pro.data.models.CreateSupplierRequest
import com.market.pro.data.models.CustomerDebt
import com.market.pro.data.models.CustomerDebtHistory
import com.market.pro.data.models.CustomerFull
import com.market.pro.data.models.CustomerTagsResponse
import com.market.pro.data.models.DashboardData
import com.market.pro.data.models.Employee
import com.market.pro.data.models.EmployeesResponse
import com.market.pro.data.models.ExpensePayment
import com.market.pro.data.models.ExpensePaymentsResponse
import com.market.pro.data.models.ExpensesResponse
import com.market.pro.data.models.LoginRequest
import com.market.pro.data.models.LoginResponse
import com.market.pro.data.models.MyShopsResponse
import com.market.pro.data.models.NoteRequest
import com.market.pro.data.models.OkResponse
import com.market.pro.data.models.OtpRequest
import com.market.pro.data.models.PairQrRequest
import com.market.pro.data.models.PairQrResponse
import com.market.pro.data.models.PairVerifyRequest
import com.market.pro.data.models.PayDebtBody
import com.market.pro.data.models.PeakHoursResponse
import com.market.pro.data.models.ProductsResponse
import com.market.pro.data.models.ReceivingDraft
import com.market.pro.data.models.ReceivingDraftRequest
import com.market.pro.data.models.ReceivingItemRequest
import com.market.pro.data.models.ReceivingItemResponse
import com.market.pro.data.models.ReceivingRequest
import com.market.pro.data.models.ReceivingResponse
import com.market.pro.data.models.ReturnsResponse
import com.market.pro.data.models.RevenueVsExpensesResponse
import com.market.pro.data.models.SaleDetail
import com.market.pro.data.models.SalesByDayResponse
import com.market.pro.data.models.SalesResponse
import com.market.pro.data.models.ScanQrRequest
import com.market.pro.data.models.ScanQrResponse
import com.market.pro.data.models.ScanVerifyRequest
import com.market.pro.data.models.ServerNote
import com.market.pro.data.models.ShopSmsSendRequest
import com.market.pro.data.models.ShopSmsSendResponse
import com.market.pro.data.models.ShopVerifyResponse
import com.market.pro.data.models.SmsBalanceResponse
import com.market.pro.data.models.SmsBuyRequest
import com.market.pro.data.models.SmsBuyResponse
import com.market.pro.data.models.SmsPackagesResponse
import com.market.pro.data.models.SmsTemplatesResponse
import com.market.pro.data.models.StockItem
import com.market.pro.data.models.Supplier
import com.market.pro.data.models.SuppliersResponse
import com.market.pro.data.models.SwitchShopRequest
import com.market.pro.data.models.UpdateCustomerBody
import com.market.pro.data.models.User
import com.market.pro.data.models.VerifyOtpRequest

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit generates the implementation at runtime through Retrofit.create. Every path has no
 * leading slash, so each one resolves relative to the base URL configured on that Retrofit
 * instance, including any path segment that URL ends with.
 */
interface ApiService {

    // ── Auth ──────────────────────────────────────────────────────────────
    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    /**
     * The token string goes out verbatim as the header value, so any scheme prefix the server
     * expects must already be part of it. All the other token-taking methods here behave the same
     * way.
     */
    @GET("api/auth/me")
    suspend fun getMe(@Header("Authorization") token: String): User

    // ── Dashboard ─────────────────────────────────────────────────────────
    @GET("api/reports/dashboard")
    suspend fun getDashboard(
        @Header("Authorization") token: String,
        @Query("date_from") from: String? = null,
        @Query("date_to")   to:   String? = null
    ): DashboardData

    /**
     * Unlike most report calls, this one expects a bare JSON array rather than a wrapper object. A
     * response shaped as an object would therefore fail conversion.
     */
    @GET("api/reports/stock")
    suspend fun getStock(@Header("Authorization") token: String): List<StockItem>

    @GET("api/reports/sales-by-day")
    suspend fun getSalesByDay(
        @Header("Authorization") token: String,
        @Query("date_from") dateFrom: String,
        @Query("date_to")   dateTo:   String
    ): SalesByDayResponse

    /**
     * Both filters default to null and are omitted when unset. For example, getCustomerDebts(t,
     * all = 1, tag = "x") builds api/reports/customer-debts?all=1&tag=x, while getCustomerDebts(t)
     * sends the bare path. The all flag is an Int, so it is sent as a number, not a boolean.
     */
    @GET("api/reports/customer-debts")
    suspend fun getCustomerDebts(
        @Header("Authorization") token: String,
        @Query("all") all: Int? = null,
        @Query("tag") tag: String? = null
    ): List<CustomerDebt>

    /**
     * Returns a wrapper response instead of a list, unlike getCustomerDebts.
     */
    @GET("api/reports/customer-tags")
    suspend fun getCustomerTags(@Header("Authorization") token: String): CustomerTagsResponse

    // ── Products ──────────────────────────────────────────────────────────
    @GET("api/products")
    suspend fun getProducts(
        @Header("Authorization") token: String,
        @Query("search") search: String = "",
        @Query("limit")  limit:  Int    = 100
    ): ProductsResponse

    // ── Sales ─────────────────────────────────────────────────────────────
    @GET("api/pos/sales")
    suspend fun getSales(
        @Header("Authorization") token: String,
        @Query("date_from") dateFrom: String,
        @Query("date_to")   dateTo:   String,
        @Query("limit")     limit:    Int = 100,
        @Query("page")      page:     Int = 1
    ): SalesResponse

    /**
     * The Int id is substituted into {id}, so id 42 produces api/pos/sales/42. The id must match a
     * sale the server knows, such as one returned by getSales.
     */
    @GET("api/pos/sales/{id}")
    suspend fun getSaleDetail(
        @Header("Authorization") token: String,
        @Path("id") id: Int
    ): SaleDetail

    // ── Expenses ──────────────────────────────────────────────────────────
    @GET("api/pos/expenses")
    suspend fun getExpenses(
        @Header("Authorization") token: String,
        @Query("date_from") dateFrom: String,
        @Query("date_to")   dateTo:   String,
        @Query("limit")     limit:    Int = 100
    ): ExpensesResponse

    /**
     * Returns the created CompanyExpense, so callers can add it to local lists without calling
     * getExpenses again.
     */
    @POST("api/pos/expenses")
    suspend fun createExpense(
        @Header("Authorization") token: String,
        @Body request: CreateExpenseRequest
    ): CompanyExpense

    /**
     * Returns only OkResponse, so callers learn nothing about the deleted record beyond whether
     * the call succeeded.
     */
    @DELETE("api/pos/expenses/{id}")
    suspend fun deleteExpense(
        @Header("Authorization") token: String,
        @Path("id") id: Int
    ): OkResponse

    /**
     * Payments are nested under an expense id. The same path with POST is used by
     * addExpensePayment.
     */
    @GET("api/pos/expenses/{id}/payments")
    suspend fun getExpensePayments(
        @Header("Authorization") token: String,
        @Path("id") id: Int
    ): ExpensePaymentsResponse

    /**
     * Same path as getExpensePayments, told apart only by the HTTP method. It returns the single
     * new ExpensePayment rather than the refreshed list.
     */
    @POST("api/pos/expenses/{id}/payments")
    suspend fun addExpensePayment(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Body request: AddExpensePaymentRequest
    ): ExpensePayment

    // ── Returns ───────────────────────────────────────────────────────────
    @GET("api/pos/returns")
    suspend fun getReturns(
        @Header("Authorization") token: String,
        @Query("date_from") dateFrom: String,
        @Query("date_to")   dateTo:   String,
        @Query("limit")     limit:    Int = 100
    ): ReturnsResponse

    // ── Suppliers ─────────────────────────────────────────────────────────
    @GET("api/suppliers")
    suspend fun getSuppliers(@Header("Authorization") token: String): SuppliersResponse

    /**
     * Returns the created Supplier, including any fields the server fills in.
     */
    @POST("api/suppliers")
    suspend fun createSupplier(
        @Header("Authorization") token: String,
        @Body request: CreateSupplierRequest
    ): Supplier

    /**
     * A failed delete surfaces as a thrown exception, not as a false value in OkResponse.
     */
    @DELETE("api/suppliers/{id}")
    suspend fun deleteSupplier(
        @Header("Authorization") token: String,
        @Path("id") id: Int
    ): OkResponse

    // ── Employees ─────────────────────────────────────────────────────────
    @GET("api/employees")
    suspend fun getEmployees(
        @Header("Authorization") token: String,
        @Query("limit") limit: Int = 100
    ): EmployeesResponse

    /**
     * Returns the created Employee, unlike the list call, which returns the EmployeesResponse
     * wrapper.
     */
    @POST("api/employees")
    suspend fun createEmployee(
        @Header("Authorization") token: String,
        @Body request: CreateEmployeeRequest
    ): Employee

    /**
     * Deletes by the numeric employee id, as a path segment.
     */
    @DELETE("api/employees/{id}")
    suspend fun deleteEmployee(
        @Header("Authorization") token: String,
        @Path("id") id: Int
    ): OkResponse

    // ── Warehouse / Receivings ────────────────────────────────────────────
    @POST("api/warehouse/receivings")
    suspend fun createReceiving(
        @Header("Authorization") token: String,
        @Body request: ReceivingRequest
    ): ReceivingResponse

    /**
     * Posts to the same URL as createReceiving. The two differ only in their request and response
     * types, so the server's reply must match ReceivingDraft for conversion to succeed.
     */
    @POST("api/warehouse/receivings")
    suspend fun createReceivingDraft(
        @Header("Authorization") token: String,
        @Body request: ReceivingDraftRequest
    ): ReceivingDraft

    /**
     * Targets an existing receiving by id under the same receivings/{id} prefix that
     * completeReceiving uses. Each call posts one ReceivingItemRequest.
     */
    @POST("api/warehouse/receivings/{id}/items")
    suspend fun addReceivingItem(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Body request: ReceivingItemRequest
    ): ReceivingItemResponse

    @POST("api/warehouse/receivings/{id}/complete")
    suspend fun completeReceiving(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Body body: Map<String, String> = emptyMap()
    ): CompleteResponse

    // ── Reports ───────────────────────────────────────────────────────────
    @GET("api/reports/revenue-vs-expenses")
    suspend fun getRevenueVsExpenses(
        @Header("Authorization") token: String,
        @Query("days") days: Int = 30
    ): RevenueVsExpensesResponse

    /**
     * The period defaults to the literal "today" when the caller passes nothing.
     */
    @GET("api/reports/comparison")
    suspend fun getComparison(
        @Header("Authorization") token: String,
        @Query("period") period: String = "today"
    ): ComparisonData

    /**
     * The lookback defaults to 7 days, while getRevenueVsExpenses defaults to 30.
     */
    @GET("api/reports/peak-hours")
    suspend fun getPeakHours(
        @Header("Authorization") token: String,
        @Query("days") days: Int = 7
    ): PeakHoursResponse

    /**
     * Combines a path id with a single date query. For example, employeeId 5 and date d request
     * api/reports/cashier-sales/5?date=d.
     */
    @GET("api/reports/cashier-sales/{employeeId}")
    suspend fun getCashierDetail(
        @Header("Authorization") token: String,
        @Path("employeeId") employeeId: Int,
        @Query("date") date: String
    ): CashierDetailResponse

    // ── Notes ─────────────────────────────────────────────────────────────
    @GET("api/notes")
    suspend fun getNotes(@Header("Authorization") token: String): List<ServerNote>

    /**
     * Returns the stored ServerNote, which carries the server-side id that updateNote and
     * deleteNote need.
     */
    @POST("api/notes")
    suspend fun createNote(
        @Header("Authorization") token: String,
        @Body request: NoteRequest
    ): ServerNote

    /**
     * Uses PUT with the same NoteRequest body as createNote, so the whole note content is sent on
     * each update.
     */
    @PUT("api/notes/{id}")
    suspend fun updateNote(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Body request: NoteRequest
    ): ServerNote

    /**
     * Removes a note by the id taken from a previously returned ServerNote.
     */
    @DELETE("api/notes/{id}")
    suspend fun deleteNote(
        @Header("Authorization") token: String,
        @Path("id") id: Int
    ): OkResponse

    // ── SMS ───────────────────────────────────────────────────────────
    @GET("api/shop/sms/balance")
    suspend fun getShopSmsBalance(@Header("Authorization") token: String): SmsBalanceResponse

    /**
     * The purchase result comes back in SmsBuyResponse. Callers wanting the new balance can call
     * getShopSmsBalance again.
     */
    @POST("api/shop/sms/buy")
    suspend fun buyShopSms(
        @Header("Authorization") token: String,
        @Body request: SmsBuyRequest
    ): SmsBuyResponse

    /**
     * Takes only the token and no query filters.
     */
    @GET("api/shop/sms/packages")
    suspend fun getShopSmsPackages(@Header("Authorization") token: String): SmsPackagesResponse

    /**
     * Takes only the token. The returned templates come wrapped in SmsTemplatesResponse.
     */
    @GET("api/shop/sms/templates")
    suspend fun getShopSmsTemplates(@Header("Authorization") token: String): SmsTemplatesResponse

    /**
     * Sends a single ShopSmsSendRequest and returns the server's ShopSmsSendResponse.
     */
    @POST("api/shop/sms/send")
    suspend fun sendShopSms(
        @Header("Authorization") token: String,
        @Body request: ShopSmsSendRequest
    ): ShopSmsSendResponse

    // ── Customers ───────────────────────────────────────────────────────
    @POST("api/shop/customers")
    suspend fun createShopCustomer(
        @Header("Authorization") token: String,
        @Body body: CreateCustomerBody
    ): CustomerFull

    /**
     * Returns the same CustomerFull model as createShopCustomer.
     */
    @GET("api/shop/customers/{id}")
    suspend fun getShopCustomer(
        @Header("Authorization") token: String,
        @Path("id") id: Int
    ): CustomerFull

    /**
     * Returns only OkResponse, so reading the updated customer requires a separate getShopCustomer
     * call.
     */
    @PUT("api/shop/customers/{id}")
    suspend fun updateShopCustomer(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Body body: UpdateCustomerBody
    ): OkResponse

    /**
     * Adding debt and paying debt are separate endpoints under the customer id, each with its own
     * body type.
     */
    @POST("api/shop/customers/{id}/add-debt")
    suspend fun addShopDebt(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Body body: AddDebtBody
    ): OkResponse

    /**
     * Returns only OkResponse. getShopCustomerDebts reads the resulting history.
     */
    @POST("api/shop/customers/{id}/pay-debt")
    suspend fun payShopDebt(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Body body: PayDebtBody
    ): OkResponse

    /**
     * Returns the debt history for one customer, distinct from the shop-wide list from
     * getCustomerDebts.
     */
    @GET("api/shop/customers/{id}/debts")
    suspend fun getShopCustomerDebts(
        @Header("Authorization") token: String,
        @Path("id") id: Int
    ): CustomerDebtHistory

    // ── QR pairing ───────────────────────────────────────────────────────
    @POST("api/shop-auth/pair-by-qr")
    suspend fun pairByQr(@Header("Authorization") token: String, @Body request: PairQrRequest): PairQrResponse

    /**
     * Shares PairQrResponse with pairByQr and also needs the Authorization header.
     */
    @POST("api/shop-auth/pair-by-qr-verify")
    suspend fun pairByQrVerify(@Header("Authorization") token: String, @Body request: PairVerifyRequest): PairQrResponse

    // ── Shop auth ────────────────────────────────────────────────────────
    @POST("api/shop-auth/request-otp")
    suspend fun requestOtp(@Body request: OtpRequest): OkResponse

    /**
     * Sent without a token, like requestOtp, and returns ShopVerifyResponse.
     */
    @POST("api/shop-auth/verify-otp")
    suspend fun verifyOtp(@Body request: VerifyOtpRequest): ShopVerifyResponse

    /**
     * Returns the same ShopVerifyResponse type as verifyOtp and scanVerify.
     */
    @POST("api/shop-auth/switch-shop")
    suspend fun switchShop(@Header("Authorization") token: String, @Body request: SwitchShopRequest): ShopVerifyResponse

    /**
     * Also answers with ShopVerifyResponse rather than a plain OkResponse.
     */
    @POST("api/shop-auth/create-shop")
    suspend fun createShop(@Header("Authorization") token: String, @Body request: CreateShopRequest): ShopVerifyResponse

    /**
     * One of the calls sent without the Authorization header.
     */
    @POST("api/shop-auth/scan-qr")
    suspend fun scanQr(@Body request: ScanQrRequest): ScanQrResponse

    /**
     * Sent without a token and returns ShopVerifyResponse, like verifyOtp.
     */
    @POST("api/shop-auth/scan-verify")
    suspend fun scanVerify(@Body request: ScanVerifyRequest): ShopVerifyResponse

    /**
     * Its path is api/account, outside the shop-auth prefix used by the neighbouring auth calls.
     */
    @DELETE("api/account")
    suspend fun deleteShopAccount(@Header("Authorization") token: String): OkResponse

    // ── Connect request ─────────────────────────────────────────────────
    @POST("api/shop/connect-request")
    suspend fun connectRequest(
        @Header("Authorization") token: String,
        @Body body: ConnectRequestBody
    ): OkResponse

    // ── Shops ────────────────────────────────────────────────────────────
    @GET("api/shop-auth/my-shops")
    suspend fun myShops(@Header("Authorization") token: String): MyShopsResponse
}
