/*
 * Fills a lazy list with one row per filtered employee. Every row gets a null content type and is
 * drawn by EmployeeItemContent, which shares the selection and pending-delete states.
 */
package com.market.pro.ui.employees

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.market.pro.data.models.Employee

internal class EmployeesListContent(
    private val filtered: List<Employee>,
    private val canDelete: Boolean,
    private val selected: MutableState<Employee?>,
    private val pendingDelete: MutableState<Employee?>
) : (LazyListScope) -> Unit {

    override fun invoke(
        scope: LazyListScope
    ) {
        // Because count is filtered.size, every index handed to the lookups stays within filtered.
        // No key is given, so rows are identified by position.
        scope.items(
            count = filtered.size,
            contentType = EmployeesItemContentType(EmployeesNullContentType, filtered),
            // A composable-function-type object must be called inside a lambda, not passed as one.
            itemContent = { index ->
                EmployeeItemContent(
                    items = filtered,
                    canDelete = canDelete,
                    selected = selected,
                    pendingDelete = pendingDelete
                )(this, index)
            }
        )
    }
}
