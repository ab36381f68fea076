/*
 * Shows the profile header card, choosing the name from the shop name, the user name or a default.
 */
package com.market.pro.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

// ─── Profile Header ───────────────────────────────────────────────────────────

@Composable
fun LazyItemScope.ProfileHeaderItem(
    shopName:  State<String>,
    userName:  State<String>,
    shopPhone: State<String>
) {
    // A blank shop name falls back to the user name, then to a fixed label; e.g. shop "  " and
    // user "Kiosk" gives "Kiosk".
    val displayName = shopName.value.ifBlank {
        userName.value.ifBlank { "Мой магазин" }
    }
    ProfileHeaderCard(displayName, shopPhone.value)
}
