package com.market.pro.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** One process-wide store for the app settings read by SettingsRepository. */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "market_settings")
