/*
 * Emits a product's detail cards into a lazy list as a function object over LazyListScope, passing
 * the caller's status color, icon and label through unchanged.
 */
package com.market.pro.ui.products

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.market.pro.data.models.Product

internal class ProductDetailScreenLazyColumn(
    private val product: Product,
    private val statusColor: Color,
    private val statusIcon: ImageVector,
    private val statusLabel: String,
) : (LazyListScope) -> Unit {
    /**
     * Cards appear in call order, and the header and stock cards share one status color.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item { HeaderCard(product, statusColor, statusIcon, statusLabel) }
        scope.item { PricesCard(product) }
        scope.item { StockCard(product, statusColor) }
        // The barcode card is only shown for products that have one
        if (product.barcode != null) {
            scope.item { BarcodeCard(product) }
        }
        scope.item { InfoCard(product) }
    }
}
