package com.market.pro.ui.employees

import com.market.pro.data.models.Employee

/**
 * Maps an item index to the key of the item at that index.
 */
class EmployeesItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Employee>

) : (Int) -> Any? {

    /**
     * index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
