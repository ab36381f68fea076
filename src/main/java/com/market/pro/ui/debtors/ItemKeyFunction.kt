/*
 * Adapts a per-item key function to indexes; an index outside items throws.
 */
package com.market.pro.ui.debtors

internal class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
