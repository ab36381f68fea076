/*
 * Builds the shops screen: a scaffold with a titled top bar and back button around a lazy list
 * whose items come from MyShopsLazyContent. The shop list, current store code and loading flag are
 * taken from MainViewModel as State and handed, with both callbacks, to that builder, and loading
 * is requested when the screen enters composition.
 */
package com.market.pro.ui.shops

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.market.pro.ui.theme.Background
import com.market.pro.ui.theme.Surface1
import com.market.pro.ui.theme.TextPrimary
import com.market.pro.viewmodel.MainViewModel

/**
 * Lists the user's shops. Tapping a row makes it the active shop and returns, and the QR button
 * hands off to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyShopsScreen(
    viewModel: MainViewModel,
    onBack:    () -> Unit,
    onAddByQr: () -> Unit = {}
) {
    // All three flows are collected here as State; the list content reads them when it is built.
    val shops            = viewModel.shops.collectAsState()
    // None of the three States is read in this function body; their values are read only inside
    // the list content, so a change in any of them takes effect there.
    val currentStoreCode = viewModel.shopStoreCode.collectAsState()
    val isLoading        = viewModel.isLoading.collectAsState()

    // The Unit key makes the load run once per entry into composition, so recompositions don't
    // repeat it, but leaving the screen and coming back does.
    LaunchedEffect(Unit) {
        viewModel.loadMyShops()
    }

    // The scaffold's inner padding is applied before the 16 dp margin, so the list first clears
    // the top bar and then keeps its own inset.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Мои магазины", color = TextPrimary, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Rounded.ArrowBack, null, tint = TextPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Surface1)
            )
        },
        containerColor = Background
    ) { pad ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(pad).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = MyShopsLazyContent(shops, isLoading, onBack, viewModel, currentStoreCode, onAddByQr)
        )
    }
}
