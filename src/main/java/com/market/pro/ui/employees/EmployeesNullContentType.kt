/*
 * A content-type function that returns null for every item.
 */
package com.market.pro.ui.employees

object EmployeesNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
