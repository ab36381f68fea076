@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.market.pro.ui.returns

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.data.models.SaleReturn
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.util.formattedCompact
import com.market.pro.util.formattedQty
import com.market.pro.util.fullDateRu
import com.market.pro.viewmodel.MainViewModel
import java.time.LocalDate

/** Returns of the last 30 days, searchable by product, cashier and reason. */
@Composable
fun ReturnsScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    val returns by viewModel.returns.collectAsState()
    val search = remember { mutableStateOf("") }
    val selected = remember { mutableStateOf<SaleReturn?>(null) }
    val redAccent = redColor

    LaunchedEffect(Unit) {
        val today = LocalDate.now()
        viewModel.loadReturns(today.minusDays(29).toString(), today.toString())
    }

    val q = search.value.trim()
    val filtered = returns.filter { r ->
        q.isEmpty() ||
            r.items.any { it.productName.contains(q, ignoreCase = true) } ||
            (r.employeeName?.contains(q, ignoreCase = true) == true) ||
            r.reason.contains(q, ignoreCase = true)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = ReturnsScreenComposableSingletons.screenTitle,
                navigationIcon = { ReturnsBackIcon(onBack, ReturnsScreenComposableSingletons.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surface1, titleContentColor = textPrimary)
            )
        },
        containerColor = background
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            OutlinedTextField(
                value = search.value,
                onValueChange = ReturnsSearchChange(search),
                placeholder = ReturnsScreenComposableSingletons.searchPlaceholder,
                leadingIcon = { ReturnsSearchIcon(redAccent) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
            )
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = ReturnsListContent(filtered, redAccent, selected, ReturnsScreenComposableSingletons.listFooterSpacer)
            )
        }
    }

    selected.value?.let { r ->
        AlertDialog(
            onDismissRequest = { selected.value = null },
            containerColor = surface1,
            title = { Text("Возврат #${r.id}", color = textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Чек #${r.saleId} · ${fullDateRu(r.createdAt)}", color = textMuted, fontSize = 13.sp)
                    Text("Кассир: ${r.employeeName ?: "—"}", color = textPrimary, fontSize = 14.sp)
                    Text("Причина: ${r.reason.ifBlank { "—" }}", color = textPrimary, fontSize = 14.sp)
                    r.items.forEach {
                        Text(
                            "${it.productName} — ${it.quantity.formattedQty()} × ${it.price.formattedCompact()} = ${it.total.formattedCompact()}",
                            color = textPrimary, fontSize = 13.sp
                        )
                    }
                    Text(
                        "Сумма возврата: ${r.totalAmount.formattedCompact()} сомони",
                        color = redAccent, fontSize = 15.sp, fontWeight = FontWeight.Bold
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = { selected.value = null },
                    colors = ButtonDefaults.buttonColors(containerColor = redAccent),
                    content = ReturnsScreenComposableSingletons.closeButtonLabel
                )
            }
        )
    }
}

@Composable
internal fun ReturnRow(sr: SaleReturn, redAccent: Color, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(surface1)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.width(4.dp).height(44.dp).clip(RoundedCornerShape(2.dp)).background(redAccent))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(
                sr.items.joinToString { it.productName }.ifBlank { "Чек #${sr.saleId}" },
                color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            Text(
                listOfNotNull(sr.employeeName, sr.reason.ifBlank { null }).joinToString(" · "),
                color = textMuted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            Text(fullDateRu(sr.createdAt), color = textMuted, fontSize = 11.sp)
        }
        Spacer(Modifier.width(8.dp))
        Text("−${sr.totalAmount.formattedCompact()}", color = redAccent, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
