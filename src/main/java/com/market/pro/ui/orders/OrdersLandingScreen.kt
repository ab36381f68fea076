@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.market.pro.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.surface1
import com.market.pro.viewmodel.MainViewModel

@Composable
fun OrdersLandingScreen(viewModel: MainViewModel, onBack: () -> Unit, onNewReceiving: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsOrdersLandingScreenKt.screenTitle,
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsOrdersLandingScreenKt.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surface1)
            )
        },
        containerColor = background
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Button(
                onClick = onNewReceiving,
                modifier = Modifier.fillMaxWidth().height(56.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accent),
                content = ComposableSingletonsOrdersLandingScreenKt.newReceivingButtonContent
            )
        }
    }
}
