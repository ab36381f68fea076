/*
 * Shows company expenses for a selected date range as a searchable list, and lets the user delete
 * an expense, create one, or open a sheet that records and lists its payments. ExpensesScreen
 * turns the chosen period into a pair of yyyy-MM-dd strings and asks MainViewModel to load that
 * range whenever the period or the custom dates change. It then reads the expenses and loading
 * flows and filters the result locally by the search text. Small pieces of screen state (showAdd,
 * deleteTarget, detailTarget) decide which dialog or sheet is composed. ExpenseDetailSheet and the
 * add-expense path both pass the current range back to the view model along with their writes.
 * categoryIcon picks an icon by matching substrings of the category text.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.market.pro.ui.expenses

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.market.pro.data.models.CompanyExpense
import com.market.pro.data.models.ExpensePayment
import com.market.pro.ui.theme.Accent
import com.market.pro.ui.theme.Background
import com.market.pro.ui.theme.Border
import com.market.pro.ui.theme.RedColor
import com.market.pro.ui.theme.Surface1
import com.market.pro.ui.theme.Surface2
import com.market.pro.ui.theme.TextMuted
import com.market.pro.ui.theme.TextPrimary
import com.market.pro.util.formattedCurrency
import com.market.pro.util.timeStringHHmm
import com.market.pro.viewmodel.MainViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Every state holder is local to this composition, and from/to are recomputed on each
 * recomposition. The list content therefore depends on the view model's flows plus the local
 * search text.
 */
@Composable
fun ExpensesScreen(viewModel: MainViewModel, onBack: () -> Unit = {}) {
    // 0 = month, 1 = today, 2 = last 7 days, 3 = custom range
    var period by remember { mutableStateOf(0) }
    // Starts as the first day of the current month; LocalDate.toString gives the same yyyy-MM-dd
    // form as fmt. It is only read when period is 3, but remember keeps it across chip switches,
    // so returning to "Период" restores the last typed value.
    var customFrom by remember { mutableStateOf(LocalDate.now().withDayOfMonth(1).toString()) }
    // Defaults to today in ISO form, so the custom range starts out equal to the month range.
    var customTo by remember { mutableStateOf(LocalDate.now().toString()) }
    // Changing this only filters the already-loaded list and never triggers a reload.
    var search by remember { mutableStateOf("") }
    var showAdd by remember { mutableStateOf(false) }
    // A non-null value composes the delete confirmation dialog below; setting it back to null
    // removes the dialog.
    var deleteTarget by remember { mutableStateOf<CompanyExpense?>(null) }
    // Holds the row that was tapped. The sheet shows a fresher copy of it, looked up by id in the
    // latest list.
    var detailTarget by remember { mutableStateOf<CompanyExpense?>(null) }

    // Expense list and loading flag are owned by the view model; the screen only reads them.
    val expenses by viewModel.expenses.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // Both bounds are sent as plain strings in this pattern, so every branch below formats with
    // it.
    val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val today = LocalDate.now()
    // Maps the period code to an inclusive range. Period 2 subtracts 6 days, not 7, so on the 10th
    // of a month it covers the 4th through the 10th: seven days including today.
    val (from, to) = when (period) {
        0 -> today.withDayOfMonth(1).format(fmt) to today.format(fmt)
        1 -> today.format(fmt) to today.format(fmt)
        2 -> today.minusDays(6).format(fmt) to today.format(fmt)
        else -> {
            // A blank custom field falls back to the month start or today. Non-blank text is
            // passed through exactly as typed, with no date parsing.
            val f = if (customFrom.isNotBlank()) customFrom else today.withDayOfMonth(1).format(fmt)
            val t = if (customTo.isNotBlank()) customTo else today.format(fmt)
            f to t
        }
    }

    // Keyed on the inputs rather than on from/to. Each keystroke in a custom date field cancels
    // the running effect and starts a new load with the range from that composition.
    LaunchedEffect(period, customFrom, customTo) {
        viewModel.loadExpenses(from, to)
    }

    // A blank search keeps everything. Otherwise a row matches on category, description or
    // employeeName, case-insensitively. The nullable fields are compared with == true, so a null
    // description or name counts as no match rather than failing.
    val filtered = expenses.filter { e ->
        search.isBlank() ||
            e.category.contains(search, ignoreCase = true) ||
            (e.description?.contains(search, ignoreCase = true) == true) ||
            (e.employeeName?.contains(search, ignoreCase = true) == true)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Расходы") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back arrow invokes onBack, which defaults to a no-op.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = TextPrimary)
                    }
                },
                actions = {
                    IconButton(onClick = { showAdd = true }) {
                        // Only sets showAdd; the sheet is composed at the end of this function.
                        Icon(Icons.Default.Add, null, tint = Accent)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Surface1,
                    titleContentColor = TextPrimary
                )
            )
        },
        containerColor = Background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().background(Background).padding(padding)) {
            // The chips can be wider than narrow screens, so the row scrolls horizontally.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each label's index becomes the period code, so this order must match the
                // branches of the when that computes from/to.
                listOf("Месяц", "Сегодня", "7 дней", "Период").forEachIndexed { i, label ->
                    val selected = period == i
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (selected) Accent else Surface1)
                            .clickable { period = i }
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            label,
                            color = if (selected) Color.White else TextMuted,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
            // Date fields appear only for the custom range. Their values survive while hidden
            // because the state is remembered above.
            if (period == 3) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Every edit updates customFrom, which is a LaunchedEffect key, so typing
                    // "2024-0" already triggers a load with that partial string.
                    OutlinedTextField(
                        value = customFrom,
                        onValueChange = { customFrom = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("От") },
                        placeholder = { Text("YYYY-MM-DD") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = Surface1,
                            unfocusedContainerColor = Surface1,
                            focusedBorderColor = Accent,
                            unfocusedBorderColor = Border
                        )
                    )
                    OutlinedTextField(
                        value = customTo,
                        onValueChange = { customTo = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("До") },
                        placeholder = { Text("YYYY-MM-DD") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = Surface1,
                            unfocusedContainerColor = Surface1,
                            focusedBorderColor = Accent,
                            unfocusedBorderColor = Border
                        )
                    )
                }
            }
            // Typing here recomposes and refilters locally; it does not contact the view model.
            OutlinedTextField(
                value = search,
                onValueChange = { search = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                placeholder = { Text("Категория, описание…") },
                leadingIcon = { Icon(Icons.Default.Search, null, tint = TextMuted) },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Surface1,
                    unfocusedContainerColor = Surface1,
                    focusedBorderColor = Accent,
                    unfocusedBorderColor = Border
                )
            )

            // weight(1f) gives the list all height left under the chips, date fields and search
            // box.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Branch order matters. The spinner shows only when loading and nothing matches,
                // so during a reload the previous filtered items stay visible. Items are keyed by
                // id, so rows keep their identity when the list changes.
                when {
                    isLoading && filtered.isEmpty() -> item {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(40.dp),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            CircularProgressIndicator(color = Accent)
                        }
                    }
                    // The message checks expenses, not filtered. An empty period says there are no
                    // expenses, while a search that hides every row says nothing was found.
                    filtered.isEmpty() -> item {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(40.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text("📉", fontSize = 40.sp)
                            Text(
                                if (expenses.isEmpty()) "Расходов за период нет" else "Ничего не найдено",
                                color = TextMuted,
                                fontSize = 14.sp,
                                modifier = Modifier.padding(top = 12.dp)
                            )
                        }
                    }
                    else -> items(filtered, key = { it.id }) { e ->
                        ExpenseRow(
                            expense = e,
                            onClick = { detailTarget = e },
                            onDelete = { deleteTarget = e }
                        )
                    }
                }
            }
        }
    }

    // Confirming calls deleteExpense with the id and closes the dialog at once, without waiting
    // for a result. The text warns that the whole payment history goes with it.
    deleteTarget?.let { e ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            title = { Text("Удалить расход?") },
            text = { Text("${e.category} — ${e.amount.formattedCurrency()}\nУдалится вся история платежей.") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteExpense(e.id)
                    deleteTarget = null
                }) { Text("Удалить", color = RedColor) }
            },
            dismissButton = { TextButton(onClick = { deleteTarget = null }) { Text("Отмена") } },
            containerColor = Surface1
        )
    }

    // The current from/to are handed to createExpense together with the new expense. The sheet
    // closes right after the call returns, not after any completion.
    if (showAdd) {
        AddExpenseSheet(
            onDismiss = { showAdd = false },
            onSubmit = { cat, amt, desc ->
                viewModel.createExpense(cat, amt, desc, from, to)
                showAdd = false
            }
        )
    }

    // Looking the expense up by id in the newest list lets totals refreshed by the view model
    // reach the open sheet. If the id is no longer in the list, the tapped snapshot is shown
    // instead. onUpdated is passed as an empty lambda here.
    detailTarget?.let { e ->
        ExpenseDetailSheet(
            expense = expenses.find { it.id == e.id } ?: e,
            viewModel = viewModel,
            reloadFrom = from,
            reloadTo = to,
            onDismiss = { detailTarget = null },
            onUpdated = {}
        )
    }
}

/**
 * Tapping the row body calls onClick. The trailing IconButton handles its own clicks, so pressing
 * delete does not also open the detail sheet.
 */
@Composable
internal fun ExpenseRow(expense: CompanyExpense, onClick: () -> Unit, onDelete: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Surface1)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 42dp box with a 21dp corner radius is a circle; the tint is RedColor at 10% alpha.
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(21.dp))
                .background(RedColor.copy(alpha = 0.10f)),
            contentAlignment = Alignment.Center
        ) {
            // The same minus icon is used for every row; categoryIcon is not consulted here.
            Icon(
                imageVector = Icons.Default.RemoveCircle,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = RedColor
            )
        }
        // Fixed 12dp gap between the badge and the text column.
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) lets the text column take the slack, so the amount column and delete button
        // stay at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = expense.category,
                color = TextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Copied into a local so that the null check below smart-casts it to String.
            val desc = expense.description
            if (!desc.isNullOrBlank()) {
                Text(
                    text = desc,
                    color = TextMuted,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
            // A count of 0 or less is shown as "1 плат.", so an expense with paymentsCount 0 reads
            // the same as one with exactly one payment.
            Text(
                text = if (expense.paymentsCount > 0) "${expense.paymentsCount} плат." else "1 плат.",
                color = Accent,
                fontSize = 11.sp
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            // Amount formatting is delegated to formattedCurrency.
            Text(
                text = expense.amount.formattedCurrency(),
                color = RedColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // Shows the time of the most recent payment, falling back to createdAt when
            // lastPaymentAt is null.
            Text(
                text = timeStringHHmm(expense.lastPaymentAt ?: expense.createdAt),
                color = TextMuted,
                fontSize = 11.sp
            )
        }
        // Only reports the tap; confirmation happens in the dialog owned by ExpensesScreen.
        IconButton(onClick = onDelete) {
            Icon(Icons.Default.Delete, null, tint = RedColor.copy(alpha = 0.75f), modifier = Modifier.size(18.dp))
        }
    }
}

/**
 * Loads the payment history of one expense through a view-model callback and shows it under an
 * input form for adding a payment. After a successful add it clears the form, calls onUpdated and
 * fetches the history again. reloadFrom/reloadTo are not used for display; they are forwarded to
 * addExpensePayment.
 */
@Composable
private fun ExpenseDetailSheet(
    expense: CompanyExpense,
    viewModel: MainViewModel,
    reloadFrom: String,
    reloadTo: String,
    onDismiss: () -> Unit,
    onUpdated: () -> Unit
) {
    // skipPartiallyExpanded opens the sheet fully rather than stopping at the half-height state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Filled only from loadExpensePayments callbacks, never from the expense object itself.
    var payments by remember { mutableStateOf<List<ExpensePayment>>(emptyList()) }
    // Starts true so the history shows a spinner before the first callback arrives.
    var loading by remember { mutableStateOf(true) }
    var payAmount by remember { mutableStateOf("") }
    var payDesc by remember { mutableStateOf("") }
    // True between pressing add and the completion callback; it disables the button and swaps its
    // label for a spinner.
    var saving by remember { mutableStateOf(false) }
    var err by remember { mutableStateOf<String?>(null) }

    // Keyed on the id, so a refreshed expense object with the same id does not refetch. A null
    // response becomes an empty list, and the error string from the callback is stored as is.
    LaunchedEffect(expense.id) {
        loading = true
        viewModel.loadExpensePayments(expense.id) { resp, e ->
            payments = resp?.payments ?: emptyList()
            err = e
            loading = false
        }
    }

    // Uses totalAmount when it is positive and otherwise falls back to amount. For example,
    // totalAmount 0 with amount 500 shows 500.
    val total = if (expense.totalAmount > 0) expense.totalAmount else expense.amount
    // A comma is turned into a dot before parsing, so "12,5" becomes 12.5 and is valid. "0", "-1",
    // "" and "abc" are invalid.
    val payValid = payAmount.replace(",", ".").toDoubleOrNull()?.let { it > 0 } == true

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Surface1
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Header text comes from the expense passed in, which the parent refreshes by id.
            Text(expense.category, color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(
                "Всего: ${total.formattedCurrency()}",
                color = RedColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The !! is needed because the property does not smart-cast after the isNullOrBlank
            // check.
            if (!expense.description.isNullOrBlank()) {
                Text(expense.description!!, color = TextMuted, fontSize = 13.sp)
            }

            Text("Добавить платёж", color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // The decimal keyboard is a hint only; payValid does the real check.
            OutlinedTextField(
                value = payAmount,
                onValueChange = { payAmount = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Сумма") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Accent,
                    unfocusedBorderColor = Border
                )
            )
            OutlinedTextField(
                value = payDesc,
                onValueChange = { payDesc = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Комментарий") },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Accent,
                    unfocusedBorderColor = Border
                )
            )
            // Parses the text again and returns silently if it is not a number. The button is
            // enabled only when payValid holds and no save is running, which blocks a double
            // submit. The completion callback takes no arguments, so the code below runs the same
            // way whenever it is invoked.
            Button(
                onClick = {
                    val amt = payAmount.replace(",", ".").toDoubleOrNull() ?: return@Button
                    saving = true
                    viewModel.addExpensePayment(
                        expenseId = expense.id,
                        amount = amt,
                        description = payDesc,
                        dateFrom = reloadFrom,
                        dateTo = reloadTo
                    ) {
                        // Clearing payAmount also makes payValid false, so the button stays
                        // disabled until a new amount is typed.
                        saving = false
                        payAmount = ""
                        payDesc = ""
                        onUpdated()
                        // Reloads so the new payment appears in the history. The handler is the
                        // same as the initial load, so an error replaces the list with an empty
                        // one.
                        loading = true
                        viewModel.loadExpensePayments(expense.id) { resp, e ->
                            payments = resp?.payments ?: emptyList()
                            err = e
                            loading = false
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = payValid && !saving,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = RedColor)
            ) {
                // The label is swapped for a small white spinner while saving, so the button keeps
                // its 48dp height.
                if (saving) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text("Добавить →")
                }
            }

            Text("История платежей", color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // loading is checked first, so during a reload the old payments are hidden behind the
            // spinner.
            when {
                loading -> {
                    // align works here because this is inside a Column scope; it centers only the
                    // spinner.
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally), color = Accent)
                }
                // Shown both when there are genuinely no payments and when the load failed,
                // because the failure path also sets an empty list.
                payments.isEmpty() -> {
                    Text("Платежей пока нет", color = TextMuted, fontSize = 13.sp)
                }
                else -> {
                    // A plain forEach inside a non-lazy Column composes every payment at once.
                    payments.forEach { p ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(Surface2)
                                .padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    p.amount.formattedCurrency(),
                                    color = RedColor,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                if (!p.description.isNullOrBlank()) {
                                    // The !! is needed for the same smart-cast reason as the
                                    // expense description above.
                                    Text(p.description!!, color = TextMuted, fontSize = 12.sp)
                                }
                            }
                            // Shows only the time from timeStringHHmm, not a full date.
                            Text(
                                timeStringHHmm(p.createdAt),
                                color = TextMuted,
                                fontSize = 11.sp
                            )
                        }
                        // This adds to the column's 12dp spacedBy on both sides, so consecutive
                        // payment rows end up 12 + 6 + 12 = 30dp apart.
                        Spacer(modifier = Modifier.height(6.dp))
                    }
                }
            }
            // Any error from the last load is shown under the history, together with the
            // empty-list message.
            if (!err.isNullOrBlank()) {
                Text(err!!, color = RedColor, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Collects a category, an amount and an optional description, then passes them to onSubmit.
 * Creating the expense and closing the sheet are left to the caller.
 */
@Composable
private fun AddExpenseSheet(
    onDismiss: () -> Unit,
    onSubmit: (String, Double, String?) -> Unit
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var category by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    // Preset choices for the chips; the text field still accepts any category.
    val categories = listOf("Аренда", "Зарплата", "Транспорт", "Коммунальные", "Электричество", "Реклама", "Ремонт", "Прочее")

    // Same comma-to-dot parsing as the payment form, so "1,5" reads as 1.5.
    val amt = amount.replace(",", ".").toDoubleOrNull()
    // The category must be non-blank and the amount strictly positive. For example, "-3" or "0"
    // keeps the button disabled.
    val valid = category.isNotBlank() && amt != null && amt > 0

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Surface1
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Новый расход", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)

            OutlinedTextField(
                value = category,
                onValueChange = { category = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Категория") },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Accent,
                    unfocusedBorderColor = Border
                )
            )

            // A chip tap overwrites the typed category. A chip shows as selected only when the
            // text equals its label exactly, so "аренда" in lower case selects none.
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                categories.forEach { c ->
                    FilterChip(
                        selected = category == c,
                        onClick = { category = c },
                        label = { Text(c, fontSize = 12.sp) }
                    )
                }
            }

            // The larger 22sp text style makes the amount the most prominent field.
            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Сумма") },
                singleLine = true,
                textStyle = TextStyle(fontSize = 22.sp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Accent,
                    unfocusedBorderColor = Border
                )
            )

            // Multi-line and optional; a blank value is sent as null on submit.
            OutlinedTextField(
                value = description,
                onValueChange = { description = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Описание") },
                minLines = 2,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Accent,
                    unfocusedBorderColor = Border
                )
            )

            // Parses again instead of reusing amt and returns if parsing fails; a blank
            // description becomes null via ifBlank.
            Button(
                onClick = {
                    val parsed = amount.replace(",", ".").toDoubleOrNull() ?: return@Button
                    onSubmit(category, parsed, description.ifBlank { null })
                },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                enabled = valid,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = RedColor)
            ) {
                // The label promises an initial payment, but this sheet only calls onSubmit with
                // the three values.
                Text("Создать и добавить платёж")
            }
        }
    }
}

/**
 * Checks are made in order and the first match wins. "Ремонт транспорта" therefore matches
 * "транспорт" before "ремонт" and gets DirectionsCar. Anything unmatched gets CreditCard.
 */
internal fun categoryIcon(cat: String): ImageVector {
    // Kotlin's lowercase() uses the invariant locale, so matching does not depend on the device
    // language.
    val l = cat.lowercase()
    return when {
        l.contains("аренд") || l.contains("ижара") -> Icons.Default.Home
        l.contains("зарп") || l.contains("маош") -> Icons.Default.Person
        l.contains("транспорт") -> Icons.Default.DirectionsCar
        // Several stems map to Bolt. "Электричество" lower-cases to text containing "электр" and
        // takes this branch.
        l.contains("коммун") || l.contains("свет") || l.contains("вода") || l.contains("электр") ->
            Icons.Default.Bolt
        l.contains("реклам") || l.contains("маркет") -> Icons.Default.Campaign
        // Reached only if none of the earlier stems matched.
        l.contains("ремонт") -> Icons.Default.Build
        else -> Icons.Default.CreditCard
    }
}
