package com.market.pro.data.network

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

/**
 * Builds the ApiService for the current server. The central server's address is the setting
 * "central_url" in the SharedPreferences "market_api"; connect(url) switches to another server.
 */
object ApiClient {
    private const val DEFAULT_CENTRAL_URL = "http://localhost:8080/"

    private val gson = Gson()
    private var prefs: SharedPreferences? = null

    private val http = OkHttpClient.Builder().addInterceptor(SessionInterceptor).build()

    val centralUrl: String
        get() = withSlash(prefs?.getString("central_url", null) ?: DEFAULT_CENTRAL_URL)

    @Volatile var baseUrl: String = DEFAULT_CENTRAL_URL
        private set

    @Volatile var api: ApiService = build(DEFAULT_CENTRAL_URL)
        private set

    /** Reads the central server's address and connects to it. */
    fun init(context: Context): ApiService {
        prefs = context.applicationContext.getSharedPreferences("market_api", Context.MODE_PRIVATE)
        return resetToCentral()
    }

    fun connect(url: String): ApiService {
        val u = withSlash(url.trim())
        if (u != baseUrl) {
            api = build(u)
            baseUrl = u
        }
        return api
    }

    fun resetToCentral(): ApiService = connect(centralUrl)

    /** A short Russian message for the user: the server's own text, no connection, or server error. */
    fun localizedError(e: Exception): String = when (e) {
        is HttpException -> errorBody(runCatching { e.response()?.errorBody()?.string() }.getOrNull())
            ?.message?.takeIf { it.isNotBlank() } ?: "Ошибка сервера (${e.code()})"
        is IOException -> "Нет связи с сервером. Проверьте интернет."
        else -> "Ошибка сервера"
    }

    private fun withSlash(url: String) = if (url.endsWith("/")) url else "$url/"

    private fun build(url: String): ApiService = Retrofit.Builder()
        .baseUrl(url)
        .client(http)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(ApiService::class.java)

    private fun errorBody(json: String?): ErrorBody? =
        runCatching { gson.fromJson(json, ErrorBody::class.java) }.getOrNull()

    /** Error responses carry {"error": code, "message": text}; a disabled shop adds "support_phone". */
    private data class ErrorBody(
        @SerializedName("error") val error: String? = null,
        @SerializedName("message") val message: String? = null,
        @SerializedName("support_phone") val supportPhone: String? = null,
    )

    /** 401 on a request with a token: the session expired. 403 "service_disabled": the shop is disabled. */
    private object SessionInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            when (response.code()) {
                401 -> if (chain.request().header("Authorization") != null) Session.sessionExpired.value = true
                403 -> {
                    val body = errorBody(response.peekBody(65536).string())
                    if (body?.error == "service_disabled") {
                        Session.supportPhone = body.supportPhone
                        Session.serviceDisabled.value = true
                    }
                }
            }
            return response
        }
    }
}
