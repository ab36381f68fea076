/*
 * Turns an index into a key lookup on the item at that index.
 */
package com.market.pro.ui.products

internal class ItemKeyFunction<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
