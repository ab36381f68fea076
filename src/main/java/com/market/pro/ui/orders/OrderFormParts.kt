package com.market.pro.ui.orders

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.market.pro.data.models.Supplier
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary

/** One line of the order form. */
data class OrderLineItem(
    val id: Int,
    val name: String = "",
    val sku: String = "",
    val quantity: String = "1",
    val price: String = "",
)

/** Card with an icon and a title above its content; shared by the order and receiving forms. */
@Composable
fun SectionCard(title: String, icon: ImageVector, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = surface1)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                Text(title, color = textPrimary, fontWeight = FontWeight.SemiBold)
            }
            content()
        }
    }
}

@Composable
fun OrderItemRow(
    item: OrderLineItem,
    index: Int,
    onUpdate: (OrderLineItem) -> Unit,
    onRemove: (() -> Unit)?,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${index + 1}.", color = textMuted)
            Spacer(Modifier.width(8.dp))
            OutlinedTextField(
                value = item.name, onValueChange = { onUpdate(item.copy(name = it)) },
                label = { Text("Товар") }, singleLine = true, modifier = Modifier.weight(1f)
            )
            if (onRemove != null) {
                IconButton(onClick = onRemove) { Icon(Icons.Default.Close, contentDescription = null, tint = textMuted) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = item.sku, onValueChange = { onUpdate(item.copy(sku = it)) },
                label = { Text("Артикул") }, singleLine = true, modifier = Modifier.weight(1f)
            )
            OutlinedTextField(
                value = item.quantity, onValueChange = { onUpdate(item.copy(quantity = it)) },
                label = { Text("Кол-во") }, singleLine = true, modifier = Modifier.weight(1f)
            )
            OutlinedTextField(
                value = item.price, onValueChange = { onUpdate(item.copy(price = it)) },
                label = ComposableSingletonsCreateOrderScreenKt.priceLabel, singleLine = true, modifier = Modifier.weight(1f)
            )
        }
    }
}

@Composable
fun SupplierSectionContent(
    expanded: MutableState<Boolean>,
    selectedSupplier: MutableState<Supplier?>,
    suppliers: State<List<Supplier>>,
) {
    Box {
        Row(
            Modifier.fillMaxWidth().clickable { expanded.value = true }.padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                selectedSupplier.value?.name ?: "Выберите поставщика",
                color = if (selectedSupplier.value != null) textPrimary else textMuted,
                modifier = Modifier.weight(1f)
            )
            Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = textMuted)
        }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            suppliers.value.forEach { s ->
                DropdownMenuItem(
                    text = { Text(s.name) },
                    onClick = { selectedSupplier.value = s; expanded.value = false }
                )
            }
        }
    }
}
