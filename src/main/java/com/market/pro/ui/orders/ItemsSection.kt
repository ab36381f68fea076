/*
 * Shows the order's line items as an editable list inside a section card, called as an extension
 * on a LazyItemScope. The item list and the id counter are MutableState objects supplied by the
 * caller, so this class keeps no state of its own. Each edit, removal or add builds a new list and
 * assigns it to items.value. Rows report edits and removals by their position in the list. The add
 * button stamps each new item with nextId and then advances the counter.
 */
package com.market.pro.ui.orders

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.market.pro.ui.theme.Accent
import com.market.pro.ui.theme.Border

class ItemsSection(
    private val items: MutableState<List<OrderLineItem>>,
    private val nextId: MutableState<Int>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SectionCard(
            title = "Товары (${items.value.size})",
            icon = Icons.Default.Inventory
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each row's callbacks keep the index they were built with and copy the list only
                // when they fire. For example, editing row 1 of three items yields a new
                // three-item list that differs only at position 1.
                items.value.forEachIndexed { index, item ->
                    OrderItemRow(
                        item = item,
                        index = index,
                        onUpdate = { updated ->
                            val u = items.value.toMutableList()
                            u[index] = updated
                            items.value = u
                        },
                        // The last remaining line cannot be removed
                        onRemove = if (items.value.size > 1) {
                            {
                                // A copy is changed and assigned, so the state gets a new list
                                // object rather than the same instance changed in place.
                                val u = items.value.toMutableList()
                                u.removeAt(index)
                                items.value = u
                            }
                        } else null
                    )
                    // A divider goes only between rows. With three items, rows 0 and 1 get one and
                    // the last row does not.
                    if (index < items.value.size - 1) {
                        HorizontalDivider(
                            modifier = Modifier.padding(vertical = 4.dp),
                            color = Border.copy(alpha = 0.5f)
                        )
                    }
                }

                Spacer(Modifier.height(4.dp))
                // The click reads nextId for the new item, then increments it. With nextId at 5,
                // the item gets id 5 and the counter moves to 6, so two presses give consecutive
                // ids.
                OutlinedButton(
                    onClick = {
                        items.value = items.value + OrderLineItem(id = nextId.value)
                        nextId.value++
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = Accent
                    ),
                    border = BorderStroke(1.dp, Accent.copy(alpha = 0.5f))
                ) {
                    Icon(
                        Icons.Default.Add,
                        contentDescription = null,
                        tint = Accent,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "Ещё товар",
                        style = MaterialTheme.typography.labelMedium,
                        color = Accent,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}
