/*
 * Defines the bottom-bar destinations as singleton subclasses, each pairing a navigation route
 * with its tab text and icon.
 */
package com.market.pro

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.Warehouse
import androidx.compose.ui.graphics.vector.ImageVector

/** Bottom-bar tabs; label is the tab text and the icon's content description. */
sealed class Screen(val route: String, val label: String, val icon: ImageVector) {
    /**
     * Because Screen is sealed, a when over it can cover these five objects without an else
     * branch.
     */
    object Dashboard : Screen("dashboard", "Главная", Icons.Filled.Dashboard)
    object Sales : Screen("sales", "Продажи", Icons.Filled.PointOfSale)
    object Warehouse : Screen("warehouse", "Склад", Icons.Filled.Warehouse)
    object Products : Screen("products", "Товары", Icons.Filled.Inventory)
    object Profile : Screen("profile", "Профиль", Icons.Filled.Person)
}
