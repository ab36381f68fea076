/*
 * Shows a help card with a single row that displays supportPhone, and tapping it opens the dialer
 * with that number filled in rather than placing the call.
 */
package com.market.pro.ui.profile

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.runtime.Composable

import com.market.pro.ui.theme.accent

@Composable
fun LazyItemScope.HelpItem(
    supportPhone: String,
    context: Context
) {
    SectionLabel("Помощь")
    GroupCard {
        NavRow(
            title = "Позвонить в поддержку",
            icon = Icons.Filled.Phone,
            color = accent,
            detail = supportPhone
        ) {
            // runCatching swallows any failure from startActivity, such as no app handling
            // ACTION_DIAL, so the tap then does nothing instead of crashing.
            runCatching {
                context.startActivity(
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:$supportPhone"))
                )
            }
        }
    }
}
