/*
 * Renders a full-screen notice that account access is suspended, driven by MainViewModel. Reading
 * the view model's support phone decides whether a dial button appears. The screen's three actions
 * leave it in different ways: dialing starts the system dialer with an ACTION_DIAL intent,
 * retrying calls retryShopAccess(), and the exit link calls logout(). What happens after each call
 * is up to the view model.
 */
package com.market.pro.ui.auth

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.viewmodel.MainViewModel

@Composable
fun ServiceDisabledScreen(viewModel: MainViewModel) {
    val context = LocalContext.current
    // Can be null or blank. The dial button below is composed only when this holds non-blank text.
    val phone = viewModel.supportPhone

    // Padding comes after verticalScroll, so the 28dp inset scrolls together with the content
    // instead of staying fixed at the screen edges.
    Column(
        Modifier
            .fillMaxSize()
            .background(com.market.pro.ui.theme.background)
            .verticalScroll(rememberScrollState())
            .padding(28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // A 104dp red circle at 12% alpha sits behind a 46dp warning icon in full red, which
        // leaves a ring of tint around the glyph.
        Box(
            Modifier
                .size(104.dp)
                .clip(CircleShape)
                .background(com.market.pro.ui.theme.redColor.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center
        ) {
            // The content description is null, so accessibility services treat the icon as
            // decorative.
            Icon(
                Icons.Default.Warning,
                null,
                tint = com.market.pro.ui.theme.redColor,
                modifier = Modifier.size(46.dp)
            )
        }

        Spacer(Modifier.height(22.dp))
        Text(
            "Сервис временно недоступен",
            color = com.market.pro.ui.theme.textPrimary,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(10.dp))
        Text(
            "Доступ к аккаунту приостановлен. Свяжитесь с поставщиком, чтобы возобновить работу.",
            color = com.market.pro.ui.theme.textMuted,
            fontSize = 15.sp,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(24.dp))

        // isNullOrBlank smart-casts phone to a non-null String inside this block, which is why the
        // filter call and Text(phone) need no null handling.
        if (!phone.isNullOrBlank()) {
            // For example, "+7 (900) 123-45-67" becomes "tel:+79001234567". ACTION_DIAL only opens
            // the dialer with the number filled in and places no call.
            Button(
                onClick = {
                    // Only digits and '+' go into the dial URI
                    val intent = android.content.Intent(
                        android.content.Intent.ACTION_DIAL,
                        Uri.parse("tel:${phone.filter { it.isDigit() || it == '+' }}")
                    )
                    context.startActivity(intent)
                },
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = com.market.pro.ui.theme.accent),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
            ) {
                Icon(Icons.Default.Phone, null, tint = com.market.pro.ui.theme.textPrimary, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(10.dp))
                // The label shows the phone text exactly as stored, not the filtered digits used
                // in the URI.
                Text(phone, color = com.market.pro.ui.theme.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            }
            // This spacer is inside the if block, so no extra gap is left when the dial button is
            // hidden.
            Spacer(Modifier.height(12.dp))
        }

        // The retry button is shown whether or not a phone is available. Its content lambda runs
        // in the button's RowScope, which is passed on as this to the label helper.
        OutlinedButton(
            onClick = { viewModel.retryShopAccess() },
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.outlinedButtonColors(containerColor = com.market.pro.ui.theme.surface2),
            border = androidx.compose.foundation.BorderStroke(1.dp, com.market.pro.ui.theme.border),
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp),
            content = { ServiceDisabledScreenCheckAgainLabel(this) }
        )

        Spacer(Modifier.height(10.dp))

        // The modifier order matters here. clip comes before clickable so the ripple follows the
        // rounded shape, and padding comes after clickable so the 8dp margin is part of the tap
        // area.
        Text(
            "Выйти",
            color = com.market.pro.ui.theme.textMuted,
            fontSize = 15.sp,
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .clickable { viewModel.logout() }
                .padding(8.dp)
        )
    }
}
