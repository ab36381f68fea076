package com.market.pro.ui.expenses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.market.pro.data.models.CompanyExpense
import com.market.pro.ui.theme.Accent
import com.market.pro.ui.theme.RedColor
import com.market.pro.ui.theme.TextMuted
import com.market.pro.util.formattedCurrency

// Pieces used only by ExpensesListContent (another build of this screen's list).

internal fun setDeleteTarget(state: MutableState<CompanyExpense?>, v: CompanyExpense?) { state.value = v }

internal fun currentExpenses(state: State<List<CompanyExpense>>): List<CompanyExpense> = state.value

internal fun currentLoading(state: State<Boolean>): Boolean = state.value

internal fun expenseDetailAction(e: CompanyExpense, state: MutableState<CompanyExpense?>): () -> Unit = { state.value = e }

internal fun expenseDeleteAction(e: CompanyExpense, state: MutableState<CompanyExpense?>): () -> Unit = { state.value = e }

@Composable
internal fun filteredItemContent(filtered: List<CompanyExpense>) {
    Text("Итого: ${filtered.sumOf { it.amount }.formattedCurrency()}", color = RedColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun expensesItemContent(expenses: State<List<CompanyExpense>>) {
    Text("Записей за период: ${expenses.value.size}", color = TextMuted, fontSize = 12.sp)
}

internal object ComposableSingletonsExpensesScreenKt {
    val blankItem: @Composable LazyItemScope.() -> Unit = {}
    val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Row(Modifier.fillMaxWidth().padding(40.dp), horizontalArrangement = Arrangement.Center) {
            CircularProgressIndicator(color = Accent)
        }
    }
    val noExpensesItem: @Composable LazyItemScope.() -> Unit = {
        Text("Расходов за период нет", color = TextMuted, fontSize = 14.sp, modifier = Modifier.padding(40.dp))
    }
}
