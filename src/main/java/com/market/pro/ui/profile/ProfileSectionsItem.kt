/*
 * Builds the profile screen's list of sections the given role may open. Each permission flag on
 * AppRole that is true adds one SectionRow with a title, icon, colour and click callback, in a
 * fixed order. Every click ends in onNavigate, either through a named action class built from it
 * or through a lambda that passes a route string such as "orders". When no flag is set nothing is
 * drawn; otherwise a label and a GroupCard wrapping GroupCardSections show the rows.
 */
package com.market.pro.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AssignmentReturn
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Note
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.blueColor
import com.market.pro.ui.theme.goldColor
import com.market.pro.ui.theme.grayColor
import com.market.pro.ui.theme.orangeColor
import com.market.pro.ui.theme.purpleColor
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.tealColor
import com.market.pro.util.AppRole

/**
 * Holds only the role and the navigation callback; invoke must run during composition because it
 * calls remember.
 */
class ProfileSectionsItem(
    private val role: AppRole,
    private val onNavigate: (String) -> Unit,
) {
    // Content of the lazy list item that shows the sections the role may open
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Rows are appended in the order of the checks below, so that order is the on-screen
        // order. For example, a role with only canSeeOrders and canSeeNotes yields two rows,
        // orders first, then notes.
        val sections = buildList {
            // remember keyed on onNavigate keeps the same callback instance across recompositions
            // and builds a new one only when a different onNavigate is passed in.
            if (role.canSeeSuppliers) add(
                SectionRow(
                    title = "Поставщики",
                    icon = Icons.Filled.LocalShipping,
                    iconBgColor = tealColor,
                    onClick = remember(onNavigate) { SupplierNavAction(onNavigate) },
                )
            )
            if (role.canSeeExpenses) add(
                SectionRow(
                    title = "Расходы",
                    icon = Icons.Filled.CreditCard,
                    iconBgColor = redColor,
                    onClick = remember(onNavigate) { ExpenseNavAction(onNavigate) },
                )
            )
            if (role.canSeeDebtors) add(
                SectionRow(
                    title = "Должники",
                    icon = Icons.Filled.People,
                    iconBgColor = orangeColor,
                    onClick = remember(onNavigate) { DebtorNavAction(onNavigate) },
                )
            )
            // These rows hand a fixed route string straight to onNavigate instead of using a named
            // action class, and the lambda is still remembered per onNavigate.
            if (role.canSeeReturns) add(
                SectionRow("Возвраты", Icons.Filled.AssignmentReturn, orangeColor, remember(onNavigate) { { onNavigate("returns") } })
            )
            if (role.canSeeOrders) add(
                SectionRow("Заказы", Icons.Filled.ShoppingCart, accent, remember(onNavigate) { { onNavigate("orders") } })
            )
            if (role.canSeeAnalytics) add(
                SectionRow("Аналитика", Icons.Filled.BarChart, purpleColor, remember(onNavigate) { { onNavigate("analytics") } })
            )
            if (role.canSeeEmployees) add(
                SectionRow("Сотрудники", Icons.Filled.Badge, blueColor, remember(onNavigate) { { onNavigate("employees") } })
            )
            if (role.canSeeNotes) add(
                SectionRow(
                    title = "Заметки",
                    icon = Icons.Filled.Note,
                    iconBgColor = goldColor,
                    onClick = remember(onNavigate) { NotesNavAction(onNavigate) },
                )
            )
            if (role.canSeeSettings) add(
                SectionRow(
                    title = "Настройки системы",
                    icon = Icons.Filled.Settings,
                    iconBgColor = grayColor,
                    onClick = remember(onNavigate) { SettingsNavAction(onNavigate) },
                )
            )
        }
        // With no visible sections the whole block, label included, is skipped rather than showing
        // an empty card.
        if (sections.isNotEmpty()) {
            SectionLabel("Разделы")
            GroupCard(
                content = { GroupCardSections(sections) }
            )
        }
    }
}

/** One row of the sections card (see GroupCardSections). */
class SectionRow(
    val title: String,
    val icon: ImageVector,
    val iconBgColor: Color,
    val onClick: () -> Unit,
)
