/*
 * Shows the muted placeholder hint saying that search matches either a name or a phone number.
 */
package com.market.pro.ui.debtors

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.market.pro.ui.theme.textMuted

@Composable
fun SearchHintText() {
    Text("Поиск по имени или телефону", color = textMuted)
}
