/*
 * Builds the goods-receiving form. The user may pick a supplier from a bottom sheet, adds products
 * from a searchable sheet as Line entries, edits each line's quantity and price, and submits the
 * whole list through MainViewModel.submitReceiving. ReceivingScreen owns the shared state: the
 * line list, the supplier, the sheet flags and the search text. It passes the same MutableState
 * objects to the item composables, so a tap in one composable opens a sheet or changes a total
 * shown by another. Suppliers and products are requested when the screen enters composition and
 * then read from the view model's flows. After a successful submit, SubmitItem shows a
 * confirmation dialog and clears the lines and the supplier when that dialog closes.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.market.pro.ui.warehouse

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.data.models.Product
import com.market.pro.data.models.ReceivingItemRequest
import com.market.pro.data.models.Supplier
import com.market.pro.ui.orders.ComposableSingletonsCreateOrderScreenKt
import com.market.pro.ui.orders.SectionCard
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.util.formattedCurrency
import com.market.pro.util.formattedQty
import com.market.pro.viewmodel.MainViewModel

/** One received product; quantity and price are edited in place on its card. */
class Line(val product: Product, qty: Double, price: Double) {
    /**
     * Both values are snapshot states, so LineCard's sum and LinesFooterItem's totals recompose as
     * soon as a field edit writes a new number; the constructor arguments are only the starting
     * values.
     */
    var qty by mutableDoubleStateOf(qty)
    var price by mutableDoubleStateOf(price)
}

@Composable
fun ReceivingScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    // The lines live only while this screen stays in composition, since they are held with plain
    // remember. SubmitItem's dialog clears them after a successful submit.
    val lines = remember { mutableStateListOf<Line>() }
    val showSupplierPicker = remember { mutableStateOf(false) }
    val selectedSupplier = remember { mutableStateOf<Supplier?>(null) }
    val showProductPicker = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    // Kept as a State object rather than delegated, because it is passed down to SubmitItem, which
    // reads its value to disable the submit button while a view model request is loading.
    val loading = viewModel.isLoading.collectAsState()
    val products by viewModel.products.collectAsState()
    val suppliers by viewModel.suppliers.collectAsState()

    // Keyed on Unit, so both lists are requested once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadSuppliers()
        viewModel.loadProducts()
    }

    // The list body comes from ReceivingScreenLazyColumnContent, which receives the same state
    // objects the sheets below use. The supplier card and the add button in this file set the
    // flags that those sheets check.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Приёмка товара", color = textPrimary, fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = textPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surface1)
            )
        },
        containerColor = background
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = ReceivingScreenLazyColumnContent(lines, showSupplierPicker, selectedSupplier, showProductPicker, loading, viewModel)
        )
    }

    if (showSupplierPicker.value) {
        // Dismissing the sheet only hides it and leaves the current supplier as it was.
        ModalBottomSheet(onDismissRequest = { showSupplierPicker.value = false }, containerColor = surface1) {
            LazyColumn(contentPadding = PaddingValues(16.dp)) {
                // Rows are keyed by supplier id. The second line shows the phone, otherwise the
                // manager's name, otherwise nothing, because PickerRow drops an empty subtitle.
                items(suppliers, key = { it.id }) { s ->
                    PickerRow(s.name, s.phone ?: s.managerName ?: "") {
                        // One click both stores the supplier and closes the sheet.
                        selectedSupplier.value = s
                        showSupplierPicker.value = false
                    }
                }
            }
        }
    }

    if (showProductPicker.value) {
        // The filter runs on every recomposition of the open sheet, over products that are already
        // loaded, and sends no request. A blank or all-space query matches every product. A query
        // of "ab" matches a name or SKU containing "AB" in any case, but the barcode test is
        // case-sensitive.
        val q = query.value.trim()
        val filtered = products.filter {
            q.isEmpty() || it.name.contains(q, ignoreCase = true) || it.barcode?.contains(q) == true ||
                it.sku?.contains(q, ignoreCase = true) == true
        }
        ModalBottomSheet(onDismissRequest = { showProductPicker.value = false }, containerColor = surface1) {
            // The search text lives in screen state and is not reset on dismiss, so reopening the
            // sheet shows the last query and its filtered list.
            OutlinedTextField(
                value = query.value,
                onValueChange = SearchQueryChange(query),
                placeholder = { Text("Поиск товара") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null, tint = textMuted) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
            )
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                content = ProductListContent(filtered, lines, showProductPicker)
            )
        }
    }
}

@Composable
internal fun PickerRow(title: String, subtitle: String, onClick: () -> Unit) {
    // clickable comes before padding, so the tap area includes the vertical padding and not just
    // the text.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp)) {
        Text(title, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        if (subtitle.isNotEmpty()) Text(subtitle, color = textMuted, fontSize = 12.sp)
    }
}

@Composable
internal fun SupplierPickerItem(showSupplierPicker: MutableState<Boolean>, selectedSupplier: MutableState<Supplier?>) {
    SectionCard(title = "Поставщик", icon = Icons.Default.Business) {
        // The row reads the selected supplier on each composition. With none chosen it shows the
        // prompt with no subtitle; otherwise it shows the supplier's name over a change hint.
        // Submitting does not require a supplier.
        PickerRow(
            title = selectedSupplier.value?.name ?: "Выберите поставщика",
            subtitle = if (selectedSupplier.value == null) "" else "Изменить",
            onClick = { showSupplierPicker.value = true }
        )
    }
}

@Composable
internal fun ProductPickerItem(showProductPicker: MutableState<Boolean>) {
    // This only raises the flag; the product sheet in ReceivingScreen appears on the next
    // recomposition.
    OutlinedButton(
        onClick = { showProductPicker.value = true },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp)
    ) {
        Icon(Icons.Default.Add, contentDescription = null, tint = accent)
        Text("Добавить товар", color = accent, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun LineCard(line: Line, onRemove: () -> Unit) {
    // The text is kept apart from the numeric value so partial input such as "1," stays on screen.
    // Keying remember on the line gives a new card fresh text rather than another line's leftover
    // text.
    var qtyText by remember(line) { mutableStateOf(line.qty.formattedQty()) }
    var priceText by remember(line) { mutableStateOf(line.price.formattedQty()) }
    SectionCard(title = line.product.name, icon = Icons.Default.Inventory) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Each edit stores the raw text and then parses it with a comma taken as the decimal
            // point. "2,5" sets qty to 2.5. Text such as "abc" sets 0.0, but the field keeps
            // showing what was typed.
            OutlinedTextField(
                value = qtyText,
                onValueChange = { qtyText = it; line.qty = it.replace(',', '.').toDoubleOrNull() ?: 0.0 },
                label = { Text("Кол-во") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.weight(1f)
            )
            // Price follows the same parsing rule as quantity.
            OutlinedTextField(
                value = priceText,
                onValueChange = { priceText = it; line.price = it.replace(',', '.').toDoubleOrNull() ?: 0.0 },
                label = ComposableSingletonsCreateOrderScreenKt.priceLabel,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.weight(1f)
            )
            // Removal is left to the caller, which owns the line list.
            IconButton(onClick = onRemove) {
                Icon(Icons.Default.Close, contentDescription = "Удалить", tint = textMuted)
            }
        }
        // Recomputed from the line's state values, so it follows typing; unparsable input counts
        // as zero. Example: qty 3 at price 12.5 gives 37.5.
        Text("Сумма: ${(line.qty * line.price).formattedCurrency()}", color = textMuted, fontSize = 13.sp)
    }
}

@Composable
internal fun LinesFooterItem(lines: SnapshotStateList<Line>) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // Both totals are summed over every line on each composition. Example: a line of qty 2 at
        // price 100 and a line of qty 1.5 at price 40 give 2 positions, 3.5 units and a total of
        // 260.
        Text(
            "Позиций: ${lines.size} · ${lines.sumOf { it.qty }.formattedQty()} ед.",
            color = textMuted, fontSize = 13.sp, modifier = Modifier.weight(1f)
        )
        Text(
            lines.sumOf { it.qty * it.price }.formattedCurrency(),
            color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold
        )
    }
}

@Composable
internal fun SubmitItem(
    lines: SnapshotStateList<Line>,
    loading: State<Boolean>,
    viewModel: MainViewModel,
    selectedSupplier: MutableState<Supplier?>
) {
    // done opens the confirmation dialog and refused holds the failure message shown under the
    // button. Each submit outcome overwrites both.
    var done by remember { mutableStateOf(false) }
    var refused by remember { mutableStateOf<String?>(null) }
    // Items are built from the lines' values at the moment of the click. The button is disabled
    // while the list is empty or any view model request is loading. The supplier is optional; with
    // none chosen its id is sent as null.
    Button(
        onClick = {
            val items = lines.map { ReceivingItemRequest(it.product.id, it.qty, it.price) }
            viewModel.submitReceiving(selectedSupplier.value?.id, items) { ok ->
                done = ok
                // On failure, call has already written the message to the view model's error flow
                // before this callback runs, so reading it here picks up that message.
                refused = if (ok) null else viewModel.error.value
            }
        },
        enabled = lines.isNotEmpty() && !loading.value,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = accent)
    ) {
        Text("Провести приёмку", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
    // The message stays until the next submit result replaces it.
    refused?.let { Text(it, color = redColor, fontSize = 13.sp) }
    if (done) {
        // The form is cleared on closing: clearing first would move this item and drop its state.
        val close = {
            lines.clear()
            selectedSupplier.value = null
            done = false
        }
        // Closing by the button and dismissing the dialog both run the same close action.
        AlertDialog(
            onDismissRequest = close,
            icon = ComposableSingletonsCreateOrderScreenKt.receivingCreatedIcon,
            title = ComposableSingletonsCreateOrderScreenKt.receivingCreatedTitle,
            confirmButton = { TextButton(onClick = close) { Text("OK", color = accent) } },
            containerColor = surface1
        )
    }
}
