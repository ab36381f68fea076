package com.market.pro.ui.employees

import com.market.pro.data.models.Employee

/**
 * Maps an item index to the content type of the item at that index.
 */
class EmployeesItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Employee>

) : (Int) -> Any? {

    /**
     * index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
