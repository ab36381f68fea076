/*
 * Builds the rows of the product picker: each product in filtered becomes a row with its name and
 * purchase price, and tapping it appends a receiving line to the shared lines list and closes the
 * picker by setting showProductPicker to false.
 */
package com.market.pro.ui.warehouse

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.market.pro.data.models.Product
import com.market.pro.util.formattedCurrency

internal class ProductListContent(
    private val filtered: List<Product>,
    private val lines: SnapshotStateList<Line>,
    private val showProductPicker: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyColumn: LazyListScope) {
        // Rows are keyed by product id so each remembered click handler stays with its product
        // when filtered changes.
        lazyColumn.items(filtered.size, key = { index -> filtered[index].id }) { index ->
            val product = filtered[index]
            PickerRow(
                title = product.name,
                subtitle = "Закуп: ${product.purchasePrice.formattedCurrency()}",
                onClick = remember(product) {
                    {
                        // A product that is already listed is not added a second time.
                        if (lines.any { line -> line.product.id == product.id }) {
                            showProductPicker.value = false
                        } else {
                            // A new line starts at quantity 1 and the purchase price, so a product
                            // bought at 50.0 gives qty 1.0 and price 50.0.
                            lines.add(
                                Line(
                                    product = product,
                                    qty = 1.0,
                                    price = product.purchasePrice
                                )
                            )
                            showProductPicker.value = false
                        }
                    }
                }
            )
        }
    }
}
