/*
 * A Compose phone-number input that shows the fixed +992 prefix as a label beside a numeric text
 * field holding only the local digits. The component keeps no state of its own: it re-derives the
 * digits from the caller's value on each recomposition. Each edit goes back to the caller through
 * Phone.full, so the caller stores the full prefixed number, or "" once no digits remain. A number
 * with 1 to 8 digits turns the field red and, if showHint is set, adds a hint giving the current
 * digit count.
 */
package com.market.pro.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.border
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface2
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary

@Composable
fun PhoneField(
    value: String,
    onChange: (String) -> Unit,
    placeholder: String = "XXXXXXXXX",
    enabled: Boolean = true,
    showHint: Boolean = true,
    modifier: Modifier = Modifier
) {
    // The caller may pass a prefixed or a bare number; both "+992901234567" and "901234567" give
    // "901234567".
    val digits = Phone.digits(value)
    // An empty field is not an error; only 1 to 8 digits count as partial, e.g. "90123".
    val partial = digits.isNotEmpty() && !Phone.isValid(digits)
    Column(modifier = modifier) {

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The prefix is a separate label, so the user can't edit or delete it.
        Text(Phone.PREFIX, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        // Phone.full drops non-digits and caps the number at nine digits, so keystrokes past the
        // ninth are discarded and the field stops growing.
        OutlinedTextField(
            value = digits,
            onValueChange = { onChange(Phone.full(it)) },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp),
            placeholder = { Text(placeholder, color = textMuted) },
            singleLine = true,
            enabled = enabled,
            isError = partial,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textPrimary,
                unfocusedTextColor = textPrimary,
                focusedContainerColor = surface2,
                unfocusedContainerColor = surface2,
                cursorColor = accent,
                focusedBorderColor = accent,
                unfocusedBorderColor = border,
                errorBorderColor = redColor,
            )
        )
    }
    // The hint appears only for a partial number; an empty or complete number shows nothing.
    if (showHint && partial) {
        Spacer(Modifier.height(4.dp))
        Text(
            "Номер — ровно 9 цифр после ${Phone.PREFIX} (сейчас ${digits.length})",
            color = redColor,
            fontSize = 11.sp,
            modifier = Modifier.padding(start = 4.dp),
        )
    }
    }
}
