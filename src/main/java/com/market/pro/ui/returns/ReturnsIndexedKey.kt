/*
 * Turns an item-based key function into an index-based one over a list.
 */
package com.market.pro.ui.returns

private class ReturnsIndexedKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
