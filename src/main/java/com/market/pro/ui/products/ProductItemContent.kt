/*
 * Draws the product card at a lazy-list index and makes a click pass that product to
 * onOpenProduct.
 */
package com.market.pro.ui.products

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.market.pro.data.models.Product

internal class ProductItemContent(
    private val items: List<Product>,
    private val onOpenProduct: (Product) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val product: Product = items[index]
        // Remembered against both onOpenProduct and product, so the card keeps the same click
        // lambda across recompositions until either of them changes.
        val onClick: () -> Unit =
            remember(
                onOpenProduct,
                product,
                {
                    { onOpenProduct(product) }
                },
            )
        ProductCard(product, onClick)
    }
}
