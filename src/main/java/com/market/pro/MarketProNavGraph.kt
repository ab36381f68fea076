/*
 * Registers every screen destination on a navigation graph builder as one function object, so the
 * host can pass it wherever a NavGraphBuilder lambda is expected. Every destination gets the same
 * view model, and most also get the nav controller to move onward. The pairing dialog's code and
 * contents states go only to the scan route.
 */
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

internal class MarketProNavGraph(
    private val viewModel: MainViewModel,
    private val navController: NavHostController,
    private val pairDlgCode: MutableState<String>,
    private val pairDialog: MutableState<Pair<String, String>?>,
) : (NavGraphBuilder) -> Unit {
    /**
     * Each registration maps a route string to its screen, so a navigate call must use exactly one
     * of these strings to reach a destination.
     */
    override fun invoke(builder: NavGraphBuilder, ) {
        // Route objects are built again each time the entry composes, then called with the
        // composable scope and the back stack entry.
        builder.composable("login") { ShopLoginDestination(viewModel)(this, it) }
        builder.composable(Screen.Dashboard.route) { DashboardRoute(viewModel, navController)(this, it) }
        // The scanner route alone receives the shared pairing code and dialog states, so it can
        // open and fill the pairing dialog.
        builder.composable("qrscan") { BarcodeScannerRoute(navController, viewModel, pairDlgCode, pairDialog)(this, it) }
        builder.composable(Screen.Products.route) { ProductsRoute(viewModel, navController)(this, it) }
        builder.composable(Screen.Warehouse.route) { WarehouseRoute(viewModel)(this, it) }
        builder.composable(Screen.Sales.route) { SalesRoute(viewModel, navController)(this, it) }
        builder.composable(Screen.Profile.route) {
            // Profile gets only a navigate callback, so it can open any route registered here
            // without holding the controller.
            ProfileScreen(viewModel, onNavigate = { route -> navController.navigate(route) })
        }
        // The {id} placeholder is typed as Int, so navigating to "saleDetail/42" gives an id of
        // 42.
        builder.composable("saleDetail/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) { backStack ->
            val saleId = backStack.arguments?.getInt("id") ?: 0
            // Back pops this entry, returning to whichever screen opened the sale.
            SaleDetailScreen(viewModel, saleId, onBack = { navController.popBackStack() })
        }
        // Product detail declares an id argument too, but its destination gets the whole back
        // stack entry rather than a parsed id.
        builder.composable("productDetail/{id}", arguments = listOf(navArgument("id", IntArgumentType))) { ProductDetailDestination(viewModel, navController)(this, it) }
        builder.composable("expenses") { ExpensesDestination(viewModel, navController)(this, it) }
        builder.composable("debtors") { DebtorsDestination(viewModel, navController)(this, it) }
        builder.composable("suppliers") { SuppliersDestination(viewModel, navController)(this, it) }
        builder.composable("returns") { ReturnsRoute(viewModel, navController)(this, it) }
        builder.composable("employees") { EmployeesRoute(viewModel, navController)(this, it) }
        builder.composable("notes") { NotesRoute(viewModel, navController)(this, it) }
        builder.composable("analytics") { AnalyticsRoute(viewModel, navController)(this, it) }
        builder.composable("settings") { SettingsRoute(viewModel, navController)(this, it) }
        builder.composable("accounts") { AccountSwitcherRoute(viewModel, navController)(this, it) }
        builder.composable("myshops") { MyShopsRoute(viewModel, navController)(this, it) }
        builder.composable("smsbuy") { SmsPurchaseRoute(viewModel, navController)(this, it) }
        builder.composable("receiving") { ReceivingRoute(viewModel, navController)(this, it) }
        builder.composable("orders") { OrdersLandingRoute(viewModel, navController)(this, it) }
    }
}
