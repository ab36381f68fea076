/*
 * Shows a full-screen connection status with a logo and title. Below them it shows either a
 * spinner with a connecting label, or an error message and a retry button. It reads isLoading and
 * error from MainViewModel as Compose state, so the screen recomposes whenever either value
 * changes. Retry clears the error and then reconnects to the view model's current server URL.
 */
package com.market.pro.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.market.pro.R
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.viewmodel.MainViewModel

@Composable
fun ConnectingScreen(viewModel: MainViewModel) {
    // collectAsState subscribes to the view model's flows for as long as this composable stays in
    // the composition, so each new value triggers a recomposition.
    val isLoading by viewModel.isLoading.collectAsState()
    val error     by viewModel.error.collectAsState()

    Column(
        modifier            = Modifier.fillMaxSize().background(background).padding(28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter            = painterResource(R.drawable.logo_savdo),
            contentDescription = "Savdo Plus",
            modifier           = Modifier.size(100.dp).clip(CircleShape)
        )
        Spacer(Modifier.height(18.dp))
        Text(
            text       = "Savdo Plus",
            color      = textPrimary,
            fontSize   = 26.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(22.dp))

        // The error view needs both conditions. With a non-null error and isLoading still true,
        // the spinner shows. With a null error and isLoading false, the spinner also shows,
        // because no failure is recorded.
        if (error != null && !isLoading) {
            Text(
                text      = "Не удалось подключиться к серверу.\nПроверьте интернет.",
                color     = textMuted,
                fontSize  = 14.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(18.dp))
            // The content lambda runs in the Button's RowScope, which is passed on as this.
            // clearError runs before connect, so the screen leaves this branch as soon as error
            // reads null, even before loading starts.
            Button(
                onClick  = {
                    viewModel.clearError()
                    viewModel.connect(viewModel.serverUrl.value)
                },
                modifier = Modifier.height(50.dp).widthIn(min = 200.dp),
                shape    = RoundedCornerShape(14.dp),
                colors   = ButtonDefaults.buttonColors(containerColor = accent),
                content  = { ConnectingScreenRetryLabel(this) }
            )
        } else {
            // This branch covers both an active attempt and the idle state before any error, so
            // both look the same.
            CircularProgressIndicator(
                modifier    = Modifier.size(28.dp),
                color       = accent,
                strokeWidth = 3.dp
            )
            Spacer(Modifier.height(14.dp))
            Text("Подключение…", color = textMuted, fontSize = 14.sp)
        }
    }
}
