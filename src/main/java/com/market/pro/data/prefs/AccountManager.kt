/*
 * Keeps an in-memory list of saved accounts and mirrors it to private SharedPreferences as JSON.
 * The list is read once at construction, and every change goes through persist. Entries are
 * matched by the pair of id and server URL.
 */
package com.market.pro.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.market.pro.data.models.SavedAccount
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Persists a list of logged-in accounts in SharedPreferences. Stored as a
 * Gson JSON array under the key "saved_accounts". Savers/removers replace the
 * list and emit an updated StateFlow.
 */
class AccountManager(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("market_accounts", Context.MODE_PRIVATE)
    private val gson = Gson()

    private val key = "saved_accounts"

    /**
     * load() runs while fields are initialized, so prefs, gson and key must stay declared above
     * this line.
     */
    private val _accounts = MutableStateFlow<List<SavedAccount>>(load())
    val accounts: StateFlow<List<SavedAccount>> = _accounts.asStateFlow()

    private fun load(): List<SavedAccount> {
        val json = prefs.getString(key, null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<SavedAccount>>() {}.type
            gson.fromJson<List<SavedAccount>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun persist(list: List<SavedAccount>) {
        _accounts.value = list
        // The StateFlow updates at once, while apply() writes to disk in the background.
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    fun save(account: SavedAccount) {
        val current = _accounts.value.filterNot { it.id == account.id && it.serverUrl == account.serverUrl }
        // Dropping any match first keeps entries unique and moves the account to the front, e.g.
        // saving B into [A, B] gives [B, A].
        persist(listOf(account) + current)
    }

    fun remove(id: Int, serverUrl: String) {
        val next = _accounts.value.filterNot { it.id == id && it.serverUrl == serverUrl }
        persist(next)
    }

    fun count(): Int = _accounts.value.size
}
