package com.market.pro.ui.returns

// Gives every item no content type.
internal object ReturnsNullContentType : (Any?) -> Nothing? {
    /**
     * With null for all, any row may reuse another's composition.
     */
    override fun invoke(item: Any?): Nothing? = null
}
