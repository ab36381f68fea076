/*
 * Returns null for every item, so all items share one content type.
 */
package com.market.pro.ui.products

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
