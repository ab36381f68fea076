/*
 * Renders each section row as a navigation row inside the column, separated by dividers.
 */
package com.market.pro.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
fun ColumnScope.GroupCardSections(sections: List<SectionRow>) {
    sections.forEachIndexed { idx, section ->
        NavRow(section.title, section.icon, section.iconBgColor, onClick = section.onClick)
        // Dividers go only between rows, so an empty or single-item list draws none.
        if (idx < sections.lastIndex) RowDivider()
    }
}
