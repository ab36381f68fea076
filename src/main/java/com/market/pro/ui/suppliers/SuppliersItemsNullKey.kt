/*
 * A single shared object that returns null as the key for every item.
 */
package com.market.pro.ui.suppliers

internal data object SuppliersItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
