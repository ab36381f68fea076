/*
 * Maps a list index to the content type of the supplier at that index. An index outside the list
 * throws.
 */
package com.market.pro.ui.suppliers

import com.market.pro.data.models.Supplier

internal class SuppliersItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Supplier>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
