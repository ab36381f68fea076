/*
 * Shows a product's name limited to one line, so longer names are clipped.
 */
package com.market.pro.ui.products

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.market.pro.data.models.Product

@Composable
internal fun ProductNameText(
    product: Product,
) {
    Text(
        product.name,
        maxLines = 1,
    )
}
