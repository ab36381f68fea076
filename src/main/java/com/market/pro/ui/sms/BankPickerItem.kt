/*
 * Renders a bank selector: a rounded, tappable row that shows the chosen bank's name, with a
 * dropdown that lists the available banks. All three parameters are state holders owned by the
 * caller, so the caller reads the choice and can replace the list. This composable writes only to
 * bankMenu and selectedBank. Tapping the row sets bankMenu to true, which opens the menu. Picking
 * an item stores that bank and closes the menu, while dismissing it closes the menu and leaves the
 * selection unchanged.
 */
package com.market.pro.ui.sms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.market.pro.data.models.SmsBank
import com.market.pro.ui.theme.blueColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary

@Composable
internal fun BankPickerItem(
    bankMenu: MutableState<Boolean>,
    selectedBank: MutableState<SmsBank?>,
    banks: MutableState<List<SmsBank>>,
) {
    // The Box is the shared parent of the row and the menu, so the DropdownMenu opens anchored to
    // this selector.
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { bankMenu.value = true },
            shape = RoundedCornerShape(16.dp),
            color = surface1,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.AccountBalance,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = blueColor,
                )
                Spacer(modifier = Modifier.width(12.dp))
                // A null selection shows the fixed placeholder text. weight(1f) gives the text all
                // the leftover width, which keeps the expand icon at the right edge.
                Text(
                    text = selectedBank.value?.name ?: "Выберите банк",
                    modifier = Modifier.weight(1f),
                    color = textPrimary,
                    fontSize = 15.sp,
                )
                Icon(
                    imageVector = Icons.Filled.ExpandMore,
                    contentDescription = null,
                    tint = textMuted,
                )
            }
        }
        // The open state is read from bankMenu on each recomposition. A dismiss, such as a tap
        // outside or back, only clears the flag.
        DropdownMenu(
            expanded = bankMenu.value,
            onDismissRequest = { bankMenu.value = false },
        ) {
            // banks.value is read during composition, so replacing the list recomposes the menu.
            // An empty list gives a menu that opens with no items.
            banks.value.forEach { bank ->
                DropdownMenuItem(
                    text = { Text(bank.name) },
                    onClick = {
                        selectedBank.value = bank
                        bankMenu.value = false
                    },
                )
            }
        }
    }
}
