/*
 * Uses a product's id as its lazy-list key, so each row keeps its identity.
 */
package com.market.pro.ui.products

import com.market.pro.data.models.Product

internal object ProductIdKey : (Product) -> Any {
    override fun invoke(product: Product): Any {
        return product.id
    }
}
