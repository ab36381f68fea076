package com.market.pro

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.market.pro.ui.profile.ProfileScreen
import com.market.pro.ui.sales.SaleDetailScreen
import com.market.pro.viewmodel.MainViewModel

/**
 * Implements the builder function type, so an instance can be passed straight to NavHost as its
 * graph lambda. Every destination shares the same viewModel and navController.
 */
internal class MarketProNavGraph(
    private val viewModel: MainViewModel,
    private val navController: NavHostController,
    private val pairDlgCode: MutableState<String>,
    private val pairDialog: MutableState<Pair<String, String>?>,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder, ) {
        builder.composable("login") { LoginContent(viewModel) }
        builder.composable(Screen.Dashboard.route) { DashboardContent(viewModel, navController) }
        // Only this destination gets the pairing code and dialog state, so the caller's pairing
        // dialog can be opened from the scan screen.
        builder.composable("qrscan") { QrScanContent(navController, viewModel, pairDlgCode, pairDialog) }
        builder.composable(Screen.Products.route) { ProductsContent(viewModel, navController) }
        builder.composable(Screen.Warehouse.route) { WarehouseContent(viewModel) }
        builder.composable(Screen.Sales.route) { SalesContent(viewModel, navController) }
        builder.composable(Screen.Profile.route) {
            // Any route string is forwarded. It must match a pattern registered here, because
            // navigating to an unknown route throws.
            ProfileScreen(viewModel, onNavigate = { route -> navController.navigate(route) })
        }
        // With IntType, a non-numeric segment such as "saleDetail/abc" does not match this
        // destination.
        builder.composable("saleDetail/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) { backStack ->
            val saleId = backStack.arguments?.getInt("id") ?: 0
            SaleDetailScreen(viewModel, saleId, onBack = { navController.popBackStack() })
        }
        builder.composable("productDetail/{id}", arguments = listOf(navArgument("id", ProductIdArgument))) { ProductDetailContent(viewModel, navController) }
        builder.composable("expenses") { ExpensesContent(viewModel, navController) }
        builder.composable("debtors") { DebtorsContent(viewModel, navController) }
        builder.composable("suppliers") { SuppliersContent(viewModel, navController) }
        builder.composable("returns") { ReturnsContent(viewModel, navController) }
        builder.composable("employees") { EmployeesContent(viewModel, navController) }
        builder.composable("notes") { NotesContent(viewModel, navController) }
        builder.composable("analytics") { AnalyticsContent(viewModel, navController) }
        builder.composable("settings") { SettingsContent(viewModel, navController) }
        builder.composable("accounts") { AccountsContent(viewModel, navController) }
        builder.composable("myshops") { MyShopsContent(viewModel, navController) }
        builder.composable("smsbuy") { SmsBuyContent(viewModel, navController) }
        builder.composable("receiving") { ReceivingContent(viewModel, navController) }
        builder.composable("orders") { OrdersContent(viewModel, navController) }
    }
}
