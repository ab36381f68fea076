/*
 * Turns an index into a content-type lookup on the item at that index.
 */
package com.market.pro.ui.products

internal class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
