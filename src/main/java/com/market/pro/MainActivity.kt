package com.market.pro

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import com.market.pro.service.NotificationService
import com.market.pro.service.QuickActionsManager
import com.market.pro.ui.theme.MarketProTheme

class MainActivity : FragmentActivity() {
    /**
     * Compose state, so MarketProApp recomposes when an intent changes it.
     */
    private val quickAction: MutableState<String?> = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        NotificationService.ensureChannel(this)
        QuickActionsManager.register(this)
        quickAction.value = intent?.getStringExtra("quick_action")
        setContent { MarketProTheme { MarketProApp(quickAction) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reusing the existing state lets the composed UI react without another setContent; an
        // absent extra resets it to null.
        quickAction.value = intent.getStringExtra("quick_action")
    }
}
