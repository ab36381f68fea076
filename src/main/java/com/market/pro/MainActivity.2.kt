package com.market.pro

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.market.pro.ui.theme.Accent
import com.market.pro.ui.theme.Background
import com.market.pro.ui.theme.Surface1
import com.market.pro.ui.theme.TextMuted
import com.market.pro.viewmodel.MainViewModel

/**
 * quickAction is owned by the caller. It is set back to null here once a shortcut has been handled
 * while logged in.
 */
@Composable
fun MarketProApp(
    quickAction: MutableState<String?>
) {
    val vm: MainViewModel = viewModel()
    val isLoggedIn by vm.isLoggedIn.collectAsState()
    val userRole by vm.userRole.collectAsState()
    val navController = rememberNavController()
    val navBackStack by navController.currentBackStackEntryAsState()
    // Null until the NavHost has placed its first back stack entry.
    val currentRoute = navBackStack?.destination?.route

    // Role-based tabs
    val tabs = remember(userRole) {
        // Any role not listed gets the full four-tab set. Every branch is non-empty, so
        // tabs.first() never throws. The list is rebuilt only when userRole changes.
        when (com.market.pro.util.AppRole.fromRaw(userRole)) {
            com.market.pro.util.AppRole.CASHIER      -> listOf(Screen.Sales, Screen.Products, Screen.Profile)
            com.market.pro.util.AppRole.STOREKEEPER  -> listOf(Screen.Warehouse, Screen.Products, Screen.Profile)
            com.market.pro.util.AppRole.CONSULTANT   -> listOf(Screen.Products, Screen.Profile)
            com.market.pro.util.AppRole.ACCOUNTANT   -> listOf(Screen.Dashboard, Screen.Sales, Screen.Profile)
            else                                     -> listOf(Screen.Dashboard, Screen.Sales, Screen.Warehouse, Screen.Profile)
        }
    }

    // The bottom bar shows only on routes in the current role's tab list, so login and every
    // detail screen hide it.
    val isTabScreen = currentRoute in tabs.map { it.route }

    // Service disabled / session expired overlays
    val serviceDisabled by vm.serviceDisabled.collectAsState()
    val sessionExpired by vm.sessionExpired.collectAsState()

    // pair-prompt (аккаунт на другом телефоне)
    var pairDialog by remember { mutableStateOf<Pair<String, String>?>(null) }
    // Reset to empty each time a pair prompt opens, so digits from an earlier attempt do not carry
    // over.
    var pairDlgCode by remember { mutableStateOf("") }

    // This effect only logs out and never navigates; any move to the login route comes from the
    // isLoggedIn effect below.
    LaunchedEffect(sessionExpired) {
        if (sessionExpired) vm.logout()
    }

    // Navigate only when auth state changes
    LaunchedEffect(isLoggedIn) {
        // Keyed on isLoggedIn only, so currentRoute and tabs are read as they stand when the flag
        // flips. On first launch currentRoute can still be null, which counts as "not login" and
        // sends a logged-out user to the login route.
        if (isLoggedIn && currentRoute == "login") {
            navController.navigate(tabs.first().route) { popUpTo("login") { inclusive = true } }
        } else if (!isLoggedIn && currentRoute != "login") {
            // popUpTo(0) with inclusive empties the whole back stack, so Back cannot return to a
            // screen opened while logged in.
            navController.navigate("login") { popUpTo(0) { inclusive = true } }
        }
    }

    // Process QuickAction shortcuts once logged in
    LaunchedEffect(quickAction.value, isLoggedIn) {
        val action = quickAction.value ?: return@LaunchedEffect
        if (isLoggedIn) {
            when (action) {
                "reports" -> navController.navigate(Screen.Dashboard.route)
                "add_expense" -> navController.navigate("expenses")
                "export_pdf" -> navController.navigate(Screen.Dashboard.route)
            }
            // Cleared after any logged-in pass, matched or not, so an unknown action string is
            // dropped silently instead of being retried.
            quickAction.value = null
        }
    }

    Box(Modifier.fillMaxSize()) {
        Scaffold(
            bottomBar = {
                if (isTabScreen) {
                    MarketBottomBar(navController = navController, tabs = tabs)
                }
            },
            containerColor = Background
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = tabs.first().route,
                modifier = Modifier.padding(innerPadding)
            ) {
                composable("login") {
                    // Both success callbacks go to the graph's start destination and drop login
                    // from the stack. That start destination is the role's first tab as it was
                    // when NavHost was built.
                    LoginScreen(
                        vm = vm,
                        onLoginSuccess = {
                            navController.graph.startDestinationRoute?.let { start ->
                                navController.navigate(start) { popUpTo("login") { inclusive = true } }
                            }
                        },
                        onGoogle = {
                            navController.navigate("google_collect")
                        },
                        onPairRequired = { store, masked ->
                            pairDlgCode = ""
                            pairDialog = store to masked
                        }
                    )
                }
                composable("google_collect") {
                    GoogleCollectScreen(
                        onDone = {
                            navController.graph.startDestinationRoute?.let { start ->
                                navController.navigate(start) { popUpTo("login") { inclusive = true } }
                            }
                        },
                        onBack = { navController.popBackStack() }
                    )
                }
                composable(Screen.Dashboard.route) {
                    DashboardScreen(
                        onNavigate = { route -> navController.navigate(route) }
                    )
                }
                composable(Screen.Sales.route) {
                    SalesScreen(
                        onNavigateToProducts = { navController.navigate(Screen.Products.route) },
                        onNavigateToPOS = { navController.navigate(Screen.POS.route) },
                        onNavigateBack = { navController.popBackStack() }
                    )
                }
                composable(Screen.POS.route) {
                    POSScreen(
                        onBack = { navController.popBackStack() },
                        onNavigateToProducts = { navController.navigate(Screen.Products.route) }
                    )
                }
                composable(Screen.Products.route) {
                    ProductsScreen(
                        onNavigateBack = { navController.popBackStack() },
                        onNavigateToProductDetail = { productId, isFixedItem ->
                            val route = "productDetail/$productId" +
                                if (isFixedItem) "?fixedItemTip=true" else ""
                            navController.navigate(route)
                        },
                        onNavigateToAddProduct = { navController.navigate("addProduct") },
                        onNavigateToScanner = { navController.navigate("barcode_scanner") }
                    )
                }
                // fixedItemTip is an optional query argument that defaults to false. Plain
                // "productDetail/<id>" routes, like the one from notifications, therefore match as
                // well. Products appends "?fixedItemTip=true" only for fixed items.
                composable(
                    route = "productDetail/{productId}?fixedItemTip={fixedItemTip}",
                    arguments = listOf(
                        navArgument("productId") { type = NavType.StringType },
                        navArgument("fixedItemTip") { type = NavType.BoolType; defaultValue = false }
                    )
                ) {
                    ProductDetailScreen(
                        onNavigateBack = { navController.popBackStack() },
                        onNavigateToEdit = { id -> navController.navigate("editProduct/$id") }
                    )
                }
                composable("editProduct/{productId}") {
                    EditProductScreen(
                        onNavigateBack = { navController.popBackStack() }
                    )
                }
                composable(Screen.Warehouse.route) {
                    WarehouseScreen(
                        onNavigate = { route -> navController.navigate(route) }
                    )
                }
                composable(Screen.Profile.route) {
                    ProfileScreen(
                        onNavigateBack = { navController.popBackStack() },
                        onNavigateToSettings = { navController.navigate("settings") },
                        onNavigateToDesign = { navController.navigate("design") },
                        onNavigateToSubscription = { navController.navigate("subscription") },
                        onNavigateToLogin = {
                            navController.navigate("login") { popUpTo(0) { inclusive = true } }
                        },
                        onNavigateToExpenses = { navController.navigate("expenses") },
                        onNavigateToNotifications = { navController.navigate("notifications") },
                        onNavigateToOrders = { navController.navigate("orders") },
                        onNavigateToUsers = { navController.navigate("users") },
                        onNavigateToSuppliers = { navController.navigate("suppliers") },
                        onNavigateToReports = { navController.navigate("reports") },
                        onNavigateToDiagnostics = { navController.navigate("diagnostics") },
                        onNavigateToDevices = { navController.navigate("devices") },
                        onNavigateToAdmin = { navController.navigate("admin") },
                        onNavigateToReceipt = { navController.navigate("receipt_designer") }
                    )
                }
                composable("receipt_designer") {
                    ReceiptDesignerScreen(
                        onBack = { navController.popBackStack() }
                    )
                }
                composable("design") {
                    DesignScreen(onBack = { navController.popBackStack() })
                }
                composable("admin") {
                    AdminScreen(
                        onNavigateBack = { navController.popBackStack() }
                    )
                }
                composable("users") {
                    UsersScreen(onBack = { navController.popBackStack() })
                }
                composable("suppliers") {
                    SuppliersScreen(onBack = { navController.popBackStack() })
                }
                composable("reports") {
                    ReportsScreen(onNavigateBack = { navController.popBackStack() })
                }
                composable("devices") {
                    DevicesScreen(onNavigateBack = { navController.popBackStack() })
                }
                composable("notifications") {
                    NotificationsScreen(
                        onNavigateBack = { navController.popBackStack() },
                        onNavigateToProduct = { productId ->
                            navController.navigate("productDetail/$productId")
                        }
                    )
                }
                composable("orders") {
                    OrdersScreen(onNavigateBack = { navController.popBackStack() })
                }
                composable("diagnostics") {
                    DiagnosticsScreen(
                        onNavigateBack = { navController.popBackStack() },
                        onNavigateToNotifications = { navController.navigate("notifications") }
                    )
                }
                composable("expenses") {
                    ExpensesScreen(
                        onNavigateBack = { navController.popBackStack() }
                    )
                }
                composable("subscription") {
                    com.market.pro.ui.profile.SubscriptionScreen(onNavigateBack = { navController.popBackStack() })
                }
                composable("settings") {
                    SettingsScreen(onNavigateBack = { navController.popBackStack() })
                }
                composable("barcode_scanner") {
                    // The scanned code goes into the savedStateHandle of the entry below the
                    // scanner before the pop. This hands it to whichever screen opened the scanner
                    // under "scanned_barcode".
                    BarcodeScannerScreen(
                        onBarcodeDetected = { barcode ->
                            navController.previousBackStackEntry?.savedStateHandle?.set("scanned_barcode", barcode)
                            navController.popBackStack()
                        },
                        onNavigateBack = { navController.popBackStack() }
                    )
                }
                composable("addProduct") {
                    // Reads "scanned_barcode" from the entry below addProduct, e.g. Products when
                    // the scan started there. The value is read once at composition and not
                    // observed, and a missing value becomes an empty string.
                    AddProductScreen(
                        barcode = navController.previousBackStackEntry
                            ?.savedStateHandle?.get<String>("scanned_barcode") ?: "",
                        onNavigateBack = { navController.popBackStack(); navController.previousBackStackEntry?.savedStateHandle?.remove<String>("scanned_barcode") },
                        onNavigateToScanner = { navController.navigate("barcode_scanner") }
                    )
                }
            }
        }

        // Service Disabled Overlay
        if (serviceDisabled) {
            // Drawn after the Scaffold in the same Box, so it covers the whole app, bottom bar
            // included, for as long as serviceDisabled is true.
            com.market.pro.ui.auth.ServiceDisabledScreen(vm = vm)
        }

        // pair-prompt: аккаунт уже на другом телефоне
        pairDialog?.let { (store, masked) ->
            val ctx = androidx.compose.ui.platform.LocalContext.current
            // ctx is read during composition because LocalContext cannot be read inside the
            // onClick callback that shows the toast. Dismissing or pressing Cancel only clears
            // pairDialog and sends nothing.
            androidx.compose.material3.AlertDialog(
                onDismissRequest = { pairDialog = null },
                title = { Text("Это другой телефон") },
                text = {
                    Column {
                        Text(
                            "Магазин зарегистрирован на другой номер. Код отправлен на телефон магазина" +
                                (if (masked.isNotBlank()) " $masked" else "") +
                                ". Введите его, чтобы добавить магазин."
                        )
                        Spacer(Modifier.height(12.dp))
                        // The field accepts any text, but only its digits are sent. Confirm
                        // enables at 4 or more digits, e.g. "12-34" becomes "1234". No upper limit
                        // is applied here.
                        androidx.compose.material3.OutlinedTextField(
                            value = pairDlgCode,
                            onValueChange = { pairDlgCode = it },
                            placeholder = { Text("4–6 цифр") },
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Number),
                            singleLine = true
                        )
                    }
                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            val code = pairDlgCode.filter { it.isDigit() }
                            vm.confirmCode(store, code) { resp ->
                                val u = if (resp.user != null) vm.applyAuthSuccess(resp) else null
                                // The dialog closes only when applyAuthSuccess returns a user. A
                                // response without a user skips that call, so a failed attempt
                                // shows authError, or "Неверный код" when that is blank. The
                                // dialog stays open for another try.
                                if (u != null) {
                                    pairDialog = null
                                } else {
                                    android.widget.Toast.makeText(
                                        ctx, vm.authError.value.ifBlank { "Неверный код" },
                                        android.widget.Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        },
                        enabled = pairDlgCode.filter { it.isDigit() }.length >= 4
                    ) { Text("Подтвердить") }
                },
                dismissButton = {
                    TextButton(onClick = { pairDialog = null }) { Text("Отмена") }
                }
            )
        }
    }
}

@Composable
private fun MarketBottomBar(
    navController: NavHostController,
    tabs: List<Screen>
) {
    val navBackStack by navController.currentBackStackEntryAsState()
    val currentDest = navBackStack?.destination

    Box(
        Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Surface1),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                tabs.forEach { screen ->
                    val selected = currentDest?.hierarchy?.any { it.route == screen.route } == true
                    // Matching through hierarchy marks a tab selected even when the current
                    // destination sits in a nested graph under that route.
                    BottomNavItem(
                        screen   = screen,
                        selected = selected,
                        onClick  = {
                            navController.navigate(screen.route) {
                                // Popping to the start destination with saveState, together with
                                // restoreState, keeps one back stack per tab. Reselecting a tab
                                // brings back its screen and state.
                                popUpTo(navController.graph.findStartDestination().id) {
                                    saveState = true
                                }
                                // Prevents a second copy of the destination when the current tab
                                // is tapped again.
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun RowScope.BottomNavItem(
    screen: Screen,
    selected: Boolean,
    onClick: () -> Unit
) {
    val color = if (selected) Accent else TextMuted
    // weight(1f) gives every tab an equal share of the row whatever its label length, and it is
    // why this is a RowScope extension.
    Column(
        modifier = Modifier
            .weight(1f)
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalArrangement   = Arrangement.Center,
        horizontalAlignment   = Alignment.CenterHorizontally
    ) {
        // The label doubles as the icon's content description.
        Icon(screen.icon, screen.label, Modifier.size(22.dp), tint = color)
        Spacer(Modifier.height(3.dp))
        Text(
            text       = screen.label,
            fontSize   = 10.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            color      = color
        )
    }
}
