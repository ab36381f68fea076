/*
 * Maps a list index to the key computed for the supplier at that index.
 */
package com.market.pro.ui.suppliers

import com.market.pro.data.models.Supplier

internal class SuppliersItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Supplier>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
