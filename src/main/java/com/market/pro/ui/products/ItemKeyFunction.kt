package com.market.pro.ui.products

internal class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Looks up the key of the item at this index; an out-of-range index throws.
        return key(items[index])
    }
}
