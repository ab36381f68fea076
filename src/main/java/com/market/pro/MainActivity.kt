/*
 * Hosts the app's Compose UI: the activity does notification and shortcut setup, then renders
 * MarketProApp, which picks bottom-bar tabs from the user's role and navigates when the view
 * model's login state changes. Launcher shortcuts arrive as a "quick_action" intent extra, held in
 * one MutableState that the activity and the composable share. The activity writes it on launch
 * and on each new intent, and the composable consumes and clears it once the user is logged in. A
 * Box stacks the connecting overlay, the service-disabled overlay and the pair-code dialog above
 * the Scaffold that holds the NavHost and bottom bar.
 */
package com.market.pro

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.market.pro.service.NotificationService
import com.market.pro.service.QuickActionsManager
import com.market.pro.ui.auth.ConnectingScreen
import com.market.pro.ui.auth.ServiceDisabledScreen
import com.market.pro.ui.theme.MarketProTheme
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.textMuted
import com.market.pro.util.AppRole
import com.market.pro.viewmodel.MainViewModel
import kotlinx.coroutines.flow.first

class MainActivity : FragmentActivity() {
    /**
     * Lives on the activity so it survives recomposition. The same object goes into the
     * composition, so writes from onNewIntent reach the running UI without calling setContent
     * again.
     */
    private val quickAction: MutableState<String?> = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        NotificationService.ensureChannel(this)
        QuickActionsManager.register(this)
        // Only on a fresh start: after recreation the launch intent's shortcut has already run.
        if (savedInstanceState == null) quickAction.value = intent?.getStringExtra("quick_action")
        setContent { MarketProTheme { MarketProApp(quickAction) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Runs on an activity that is already running. A missing extra writes null, which the
        // composable's effect ignores.
        quickAction.value = intent.getStringExtra("quick_action")
    }
}

@Composable
fun MarketProApp(
    quickAction: MutableState<String?>
) {
    val vm: MainViewModel = viewModel()
    val isLoggedIn by vm.isLoggedIn.collectAsState()
    val userRole by vm.userRole.collectAsState()
    val navController = rememberNavController()
    val navBackStack by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStack?.destination?.route

    // Role-based tabs
    val tabs = remember(userRole) {
        // Owner, admin and manager get the full four-tab set; an unknown role only the profile.
        // Every branch is non-empty, so tabs.first() never throws. The list is rebuilt only when
        // userRole changes.
        when (AppRole.fromRaw(userRole)) {
            AppRole.CASHIER      -> listOf(Screen.Sales, Screen.Products, Screen.Profile)
            AppRole.STOREKEEPER  -> listOf(Screen.Warehouse, Screen.Products, Screen.Profile)
            AppRole.CONSULTANT   -> listOf(Screen.Products, Screen.Profile)
            AppRole.ACCOUNTANT   -> listOf(Screen.Dashboard, Screen.Sales, Screen.Profile)
            AppRole.UNKNOWN      -> listOf(Screen.Profile)
            else                 -> listOf(Screen.Dashboard, Screen.Sales, Screen.Warehouse, Screen.Profile)
        }
    }

    // True only on this role's tab routes. On login, on "expenses", or while the route is still
    // null, the bottom bar is hidden.
    val isTabScreen = currentRoute in tabs.map { it.route }

    // Service disabled / session expired overlays
    val serviceDisabled by vm.serviceDisabled.collectAsState()
    val sessionExpired by vm.sessionExpired.collectAsState()
    val isConnecting by vm.isConnecting.collectAsState()

    // pair-prompt (аккаунт на другом телефоне)
    val pairDialog = remember { mutableStateOf<Pair<String, String>?>(null) }
    val pairDlgCode = remember { mutableStateOf("") }

    // Keyed on the flag, so the effect re-runs on each flip, but only the change to true calls
    // logout.
    LaunchedEffect(sessionExpired) {
        if (sessionExpired) vm.logout()
    }

    // Navigate only when auth state changes
    LaunchedEffect(isLoggedIn) {
        // Waits for the NavHost's graph: the Scaffold lays it out after this effect has started.
        navController.currentBackStackEntryFlow.first()
        // Logged in while still on login goes to the role's first tab, so a cashier lands on
        // Sales. Logged out anywhere else goes to login. Any other combination leaves the stack
        // untouched. Because isLoggedIn is the only key, a role change alone never re-runs this.
        if (isLoggedIn && currentRoute == "login") {
            navController.navigate(tabs.first().route, MarketProAppNavigateToLogin)
        } else if (!isLoggedIn && currentRoute != "login") {
            navController.navigate("login", MarketProAppNavigateToStart)
        }
    }

    // Process QuickAction shortcuts once logged in
    LaunchedEffect(quickAction.value, isLoggedIn) {
        // A null action exits at once. While logged out, the action stays set; because isLoggedIn
        // is also a key, the effect runs again when login succeeds and handles the action then.
        val action = quickAction.value ?: return@LaunchedEffect
        if (isLoggedIn) {
            // Both "reports" and "export_pdf" open Dashboard. "expenses" is not a tab route, so
            // the bottom bar hides there. An unknown action navigates nowhere but is still
            // cleared.
            when (action) {
                "reports" -> navController.navigate(Screen.Dashboard.route)
                "add_expense" -> navController.navigate("expenses")
                "export_pdf" -> navController.navigate(Screen.Dashboard.route)
            }
            // Clearing changes a key, so the effect launches once more and returns at the null
            // check instead of navigating again.
            quickAction.value = null
        }
    }

    Box(Modifier.fillMaxSize()) {
        // The graph builder is remembered only by vm and navController. When the role changes,
        // tabs and startDestination change but the same builder instance is kept.
        Scaffold(
            bottomBar = {
                if (isTabScreen) {
                    MarketBottomBar(navController = navController, tabs = tabs)
                }
            },
            containerColor = background
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = tabs.first().route,
                modifier = Modifier.padding(innerPadding),
                builder = remember(vm, navController) { MarketProNavGraph(vm, navController, pairDlgCode, pairDialog) }
            )
        }

        // Drawn after the Scaffold inside the Box, so this overlay and the ones below sit on top
        // of the screen content.
        if (isConnecting) ConnectingScreen(vm)

        // Service Disabled Overlay
        if (serviceDisabled) {
            ServiceDisabledScreen(vm)
        }

        // pair-prompt: аккаунт уже на другом телефоне
        pairDialog.value?.let { (store, masked) ->
            val ctx = LocalContext.current
            // The pair is destructured into store and masked. Tapping outside and pressing Отмена
            // both go through PairDialogDismiss with the same state.
            AlertDialog(
                onDismissRequest = PairDialogDismiss(pairDialog),
                title = { Text("Это другой телефон") },
                text = {
                    Column {
                        // The masked value is inserted with a leading space only when it is not
                        // blank. An empty value leaves the sentence running straight into the
                        // final period.
                        Text(
                            "Магазин зарегистрирован на другой номер. Код отправлен на телефон магазина" +
                                (if (masked.isNotBlank()) " $masked" else "") +
                                ". Введите его, чтобы добавить магазин."
                        )
                        Spacer(Modifier.height(12.dp))
                        // The field keeps only digits, at most six. Confirm enables at 4 or more.
                        OutlinedTextField(
                            value = pairDlgCode.value,
                            onValueChange = PairCodeFilter(pairDlgCode),
                            placeholder = { Text("4–6 цифр") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true
                        )
                    }
                },
                confirmButton = {
                    TextButton(
                        onClick = PairVerifyAction(vm, store, pairDlgCode, ctx, pairDialog),
                        enabled = pairDlgCode.value.filter { it.isDigit() }.length >= 4
                    ) { Text("Подтвердить") }
                },
                dismissButton = {
                    TextButton(onClick = PairDialogDismiss(pairDialog)) { Text("Отмена") }
                }
            )
        }
    }
}

/**
 * Reads the back stack itself rather than taking currentRoute as a parameter, so it recomposes on
 * its own when the destination changes.
 */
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
        // The outer Box's padding leaves a margin around this rounded, elevated card, so the bar
        // floats above the screen edge.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = surface1),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A tab counts as selected when its route matches the current destination or any
                // parent graph in that destination's hierarchy. A destination nested under a tab's
                // graph therefore still highlights it, and a null destination selects nothing.
                tabs.forEach { screen ->
                    val selected = currentDest?.hierarchy?.any { it.route == screen.route } == true
                    // Each click builds navigation options through MarketBottomBarNavigate with
                    // the controller.
                    BottomNavItem(
                        screen   = screen,
                        selected = selected,
                        onClick  = {
                            navController.navigate(screen.route, MarketBottomBarNavigate(navController))
                        }
                    )
                }
            }
        }
    }
}

/**
 * Declared on RowScope so weight(1f) is available, giving every item an equal share of the row;
 * three tabs take a third each. Clipping comes before clickable, which keeps the ripple inside the
 * rounded corners. Padding comes after clickable, so the padded area is part of the touch target.
 */
@Composable
private fun RowScope.BottomNavItem(
    screen: Screen,
    selected: Boolean,
    onClick: () -> Unit
) {
    val color = if (selected) accent else textMuted
    Column(
        modifier = Modifier
            .weight(1f)
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalArrangement   = Arrangement.Center,
        horizontalAlignment   = Alignment.CenterHorizontally
    ) {
        // The label also serves as the icon's content description. Icon and text share one colour,
        // accent when selected and muted otherwise.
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
