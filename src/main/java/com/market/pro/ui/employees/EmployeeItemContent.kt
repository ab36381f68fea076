/*
 * Draws one lazy-list employee row: it takes the employee at index and passes it to EmployeeRow
 * with the delete flag and two actions bound to that employee.
 */
package com.market.pro.ui.employees

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.market.pro.data.models.Employee

class EmployeeItemContent(
    private val items: List<Employee>,
    private val canDelete: Boolean,
    private val selected: MutableState<Employee?>,
    private val pendingDelete: MutableState<Employee?>

) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // remember(item) reuses each action across recompositions until a different employee lands
        // at this index.
        EmployeeRow(
            item,
            canDelete,
            remember(item) { EmployeeSelectAction(item, selected) },
            remember(item) { EmployeeDeleteAction(item, pendingDelete) }
        )
    }
}
