/*
 * Puts the supplier picker inside a titled section card so it can be used as a lazy-list item. It
 * keeps no state of its own: the expanded flag, the selected supplier and the supplier list are
 * handed to SupplierSectionContent unchanged.
 */
package com.market.pro.ui.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Business
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.market.pro.data.models.Supplier

class SupplierSectionItem(
    private val supplierExpanded: MutableState<Boolean>,
    private val selectedSupplier: MutableState<Supplier?>,
    private val suppliers: State<List<Supplier>>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SectionCard(
            title = "Поставщик",
            icon = Icons.Default.Business
        ) {
            // The State holders are passed rather than their current values, so this card never
            // reads them itself.
            SupplierSectionContent(
                expanded = supplierExpanded,
                selectedSupplier = selectedSupplier,
                suppliers = suppliers
            )
        }
    }
}
