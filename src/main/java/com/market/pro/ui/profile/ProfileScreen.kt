/*
 * Builds the profile tab in Jetpack Compose. ProfileScreen collects the name, shop and settings
 * flows from MainViewModel and lays out a lazy list of cards built from the shared GroupCard,
 * SectionLabel, NavRow, SettingRow and RowDivider helpers. Navigation leaves the screen only
 * through the onNavigate callback with a Routes constant. Settings are written by launching
 * suspend setters on viewModel.settings from a composition-bound coroutine scope. Two local flags
 * decide whether the appearance sheet and the logout dialog are drawn after the list, and the
 * file-wide opt-in covers the experimental Material 3 calls without annotating each function.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.market.pro.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.outlined.Construction
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import com.market.pro.R
import com.market.pro.ui.navigation.Routes
import com.market.pro.ui.theme.Red
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.background
import com.market.pro.ui.theme.border
import com.market.pro.ui.theme.divider
import com.market.pro.ui.theme.hexToColor
import com.market.pro.ui.theme.surface1
import com.market.pro.ui.theme.surface2
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary
import com.market.pro.util.AppRole
import com.market.pro.viewmodel.MainViewModel
import kotlinx.coroutines.launch

// ─── Profile screen ──────────────────────────────────────────────
// An identity header, then grouped sections (ACCOUNT / PREFERENCES /
// SUPPORT) of rows, and a log-out section.
//
// Appearance (theme + accent) is edited in the bottom sheet below,
// opened from the "Внешний вид" row.

@Composable
fun ProfileScreen(viewModel: MainViewModel, onNavigate: (String) -> Unit = {}) {
    // These three are collected without an initial value, which Compose only allows for a
    // StateFlow, so each always has a current value and every new emission recomposes the screen.
    val userName  by viewModel.userName.collectAsState()
    val shopName  by viewModel.shopName.collectAsState()
    val shopPhone by viewModel.shopPhone.collectAsState()
    val accounts  by viewModel.accountManager.accounts.collectAsState()
    val role       = viewModel.appRole
    // Until each settings flow emits, the rows show the given initial values "dark", "ru" and
    // true, so the screen can briefly render those defaults.
    val colorScheme  by viewModel.settings.colorScheme.collectAsState(initial = "dark")
    // language and notificationsOn stay as State objects rather than delegated values, so the
    // content builders below receive the holder itself instead of a snapshot String or Boolean.
    val language     = viewModel.settings.language.collectAsState(initial = "ru")
    val notificationsOn = viewModel.settings.notificationsEnabled.collectAsState(initial = true)
    // This scope is tied to the composition, so coroutines launched from it are cancelled when
    // ProfileScreen leaves the composition.
    val scope   = rememberCoroutineScope()

    // Set to true by the appearance row and back to false by the sheet's dismiss callback.
    var showAppearance by remember { mutableStateOf(false) }
    // Kept as a MutableState holder, not only a delegate, so the same object can be handed to
    // AccountItem while showLogout below reads and writes it. Both names refer to the one flag
    // that drives the dialog.
    val showLogoutState = remember { mutableStateOf(false) }
    var showLogout     by showLogoutState

    val context = LocalContext.current

    // Each item is composed lazily as it scrolls into view, with a 16dp gap between items. The
    // header falls back to userName when shopName is blank. ProfileSectionsItem returns a function
    // that is invoked at once with the item scope as its argument.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // 1. Identity header
        item { ProfileHeaderCard(shopName = shopName.ifBlank { userName }, phone = shopPhone) }

        // Role-gated sections (suppliers, expenses, employees, ...)
        item { ProfileSectionsItem(role, onNavigate)(this) }

        // 2. ACCOUNT (+ Dev settings for owner/admin)
        item {
            // SectionLabel sits outside GroupCard, so the label is drawn on the list background
            // above the card.
            Column {
                SectionLabel("Аккаунт")
                // A RowDivider goes between each pair of rows and never before the first row, so
                // each conditional row below adds its own divider first.
                GroupCard {
                    NavRow(
                        title = "Данные пользователя",
                        icon = Icons.Outlined.PersonOutline,
                        color = Color(0xFF3B82F6),
                        showChevron = false,
                        onClick = { },
                    )
                    RowDivider()
                    NavRow(
                        title = "Данные о магазине",
                        icon = Icons.Outlined.Storefront,
                        color = Color(0xFF8B5CF6),
                        showChevron = false,
                        onClick = { },
                    )
                    RowDivider()
                    NavRow(
                        title = "Сайты",
                        icon = Icons.Outlined.Language,
                        color = Color(0xFF14B8A6),
                        onClick = { },
                    )
                    // Every role except CASHIER sees the dev settings row, and the update row
                    // below is added only for OWNER. An OWNER therefore gets both rows, and a
                    // CASHIER gets neither.
                    if (role != AppRole.CASHIER) {
                        RowDivider()
                        NavRow(
                            title = "Настройки — Dev",
                            icon = Icons.Outlined.Construction,
                            color = Color(0xFF06B6D4),
                            onClick = { onNavigate(Routes.DEBUG_SETTINGS) },
                        )
                    }
                    // Owner only.
                    if (role == AppRole.OWNER) {
                        RowDivider()
                        NavRow(
                            title = "Обновления",
                            icon = Icons.Outlined.SystemUpdate,
                            color = Color(0xFF10B981),
                            onClick = { onNavigate(Routes.UPDATE_CENTER) },
                        )
                    }
                }
            }
        }

        // 3. PREFERENCES
        item {
            Column {
                SectionLabel("Предпочтения")
                GroupCard {
                    // SettingRow takes its trailing control as a composable lambda. SwitchContent
                    // builds that control from the notifications State, the scope and the view
                    // model, and the result is called at once.
                    SettingRow(
                        title = "Уведомления",
                        icon = Icons.Outlined.Notifications,
                        color = Color(0xFFF97316),
                    ) {
                        SwitchContent(notificationsOn, scope, viewModel)()
                    }
                    RowDivider()
                    // The detail comes from appearanceLabel on the collected colorScheme, so the
                    // label changes as soon as the setting flow emits a new scheme. The row itself
                    // only opens the sheet.
                    NavRow(
                        title = "Внешний вид",
                        icon = Icons.Outlined.Palette,
                        color = Color(0xFF10B981),
                        detail = appearanceLabel(colorScheme),
                        onClick = { showAppearance = true },
                    )
                    RowDivider()
                    SettingRow(
                        title = "Язык",
                        icon = Icons.Outlined.Language,
                        color = Color(0xFF6366F1),
                    ) {
                        // Same pattern as the notifications switch: LanguageToggleContent builds
                        // the trailing composable, which is invoked immediately.
                        LanguageToggleContent(language, scope, viewModel)()
                    }
                }
            }
        }

        // 4. SUPPORT
        item { HelpItem("+992000000000", context) }

        // 5. Log-out
        item {
            // Only the flag lives here; the confirmation dialog below is drawn by ProfileScreen,
            // not by AccountItem.
            AccountItem(viewModel, onNavigate, showLogoutState)
        }

        // The bottom gap below the log-out item is the 16dp item spacing, plus this 8dp spacer,
        // plus the 16dp content padding, 40dp in all.
        item { Spacer(Modifier.height(8.dp)) }
    }

    // ── Bottom sheet: appearance ─────────────────────────────────
    if (showAppearance) {
        // The sheet is composed outside the LazyColumn, so it does not depend on the list's scroll
        // position. Dismissing it clears the flag and removes it from composition.
        AppearanceSheet(viewModel) { showAppearance = false }
    }

    // The dialog is composed only while showLogout is true. Tapping outside, Cancel or the confirm
    // button all set it back to false.
    if (showLogout) {
        AlertDialog(
            onDismissRequest = { showLogout = false },
            confirmButton = {
                TextButton({
                    // logout() runs before the flag is reset, within the same click handler.
                    viewModel.logout()
                    // Closes the dialog once logout() has cleared the session.
                    showLogout = false
                }) { Text("Выйти", color = Red) }
            },
            dismissButton = { TextButton({ showLogout = false }) { Text("Отмена") } },
            title = { Text("Выйти из аккаунта?") },
            containerColor = surface1,
        )
    }
}

// ─── Header ──────────────────────────────────────────────────────

@Composable
internal fun ProfileHeaderCard(shopName: String, phone: String) {
    // A centred identity block on a card — logo + shop name + phone.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = surface1,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = R.drawable.logo_savdo),
                contentDescription = "Shopline",
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(15.dp)),
            )
            Spacer(Modifier.height(10.dp))
            // Long shop names wrap to at most two lines and then end with an ellipsis.
            Text(
                text = shopName,
                color = textPrimary,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // A blank phone skips both the 3dp spacer and the text, so the card shrinks instead of
            // leaving an empty line.
            if (phone.isNotBlank()) {
                Spacer(Modifier.height(3.dp))
                Text(phone, color = textMuted, fontSize = 14.sp)
            }
        }
    }
}

// ─── Section + card + rows (grouped style) ───────────────────────

@Composable
internal fun SectionLabel(text: String) {
    Text(
        text,
        color = textMuted,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
    )
}

/**
 * Wraps a group of rows in one rounded surface card. The ColumnScope receiver lets callers stack
 * NavRow, SettingRow and RowDivider vertically inside it.
 */
@Composable
internal fun GroupCard(content: @Composable ColumnScope.() -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = surface1,
    ) {
        Column(modifier = Modifier.fillMaxWidth(), content = content)
    }
}

/**
 * The 58dp start inset equals the row's 14dp padding, plus the 30dp icon tile, plus the 14dp gap.
 * The divider therefore starts under the title text rather than under the icon.
 */
@Composable
internal fun RowDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(start = 58.dp),
        color = divider,
        thickness = 1.dp,
    )
}

/**
 * Draws the icon on a 30dp rounded tile filled with the same color at 12% alpha. The icon has no
 * content description, so the row title is the only text for it.
 */
@Composable
private fun IconTile(icon: ImageVector, color: Color) {
    Box(
        modifier = Modifier
            .size(30.dp)
            .clip(RoundedCornerShape(7.dp))
            .background(color.copy(alpha = 0.12f)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, null, tint = color, modifier = Modifier.size(18.dp))
    }
}

/**
 * A full-width clickable row: an icon tile, a title taking the remaining width through weight(1f),
 * then an optional muted detail and an optional chevron.
 */
@Composable
internal fun NavRow(
    title: String,
    icon: ImageVector,
    color: Color,
    detail: String = "",
    titleColor: Color = textPrimary,
    showChevron: Boolean = true,
    onClick: () -> Unit,
) {
    // clickable is applied before padding, so the whole padded area, including the 14dp and 12dp
    // margins, responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(icon, color)
        Spacer(Modifier.width(14.dp))
        Text(title, color = titleColor, fontSize = 15.sp, modifier = Modifier.weight(1f))
        // The detail is capped at 160dp and one line. A blank detail removes both the text and its
        // 6dp spacer.
        if (detail.isNotBlank()) {
            Text(
                detail, color = textMuted, fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis, maxLines = 1,
                modifier = Modifier.widthIn(max = 160.dp),
            )
            Spacer(Modifier.width(6.dp))
        }
        if (showChevron) {
            Icon(
                Icons.Default.ChevronRight, null,
                tint = textMuted, modifier = Modifier.size(20.dp),
            )
        }
    }
}

/**
 * Like NavRow, but not clickable and with 8dp vertical padding instead of 12dp. The caller
 * supplies an interactive trailing control to fill the end of the row.
 */
@Composable
internal fun SettingRow(
    title: String,
    icon: ImageVector,
    color: Color,
    trailing: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(icon, color)
        Spacer(Modifier.width(14.dp))
        Text(title, color = textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
        trailing()
    }
}

/**
 * A two-chip segmented control whose onSelect receives "ru" or "tg". The chip whose code equals
 * language is highlighted, and any other language value highlights neither chip.
 */
@Composable
internal fun LanguageToggle(language: String, onSelect: (String) -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(surface2)
            .padding(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LangChip("РУ", language == "ru") { onSelect("ru") }
        LangChip("ТҶ", language == "tg") { onSelect("tg") }
    }
}

/**
 * The selected chip gets the accent background and white text, while unselected chips are
 * transparent with muted text.
 */
@Composable
private fun LangChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(if (selected) accent else Color.Transparent)
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (selected) Color.White else textMuted,
            fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
        )
    }
}

// ─── Appearance bottom sheet ─────────────────────────────────────
// Theme (3 segments) + accent swatches.

@Composable
private fun AppearanceSheet(viewModel: MainViewModel, onDismiss: () -> Unit) {
    // The sheet has its own coroutine scope and collects colorScheme and accentHex itself, so it
    // follows setting changes without relying on ProfileScreen's state.
    val scope = rememberCoroutineScope()
    val colorScheme by viewModel.settings.colorScheme.collectAsState(initial = "dark")
    // "16A34A", the first palette entry, shows as selected until the accent flow emits.
    val accentHex   by viewModel.settings.accentHex.collectAsState(initial = "16A34A")

    // The six hex strings carry no leading '#' and are turned into colors by hexToColor.
    val palette = listOf("16A34A", "2563EB", "7C3AED", "EA580C", "DC2626", "0891B2")

    // onDismiss runs on swipe-down or an outside tap, which lets ProfileScreen clear its
    // showAppearance flag.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = surface1) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
        ) {
            Text("Внешний вид", color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each option is highlighted when colorScheme equals its code ("system", "light"
                // or "dark"). A click launches setColorScheme, and the highlight moves only once
                // the flow emits the stored value.
                ThemeOption("Авто", colorScheme == "system", Modifier.weight(1f)) {
                    scope.launch { viewModel.settings.setColorScheme("system") }
                }
                ThemeOption("Светлая", colorScheme == "light", Modifier.weight(1f)) {
                    scope.launch { viewModel.settings.setColorScheme("light") }
                }
                ThemeOption("Тёмная", colorScheme == "dark", Modifier.weight(1f)) {
                    scope.launch { viewModel.settings.setColorScheme("dark") }
                }
            }

            Spacer(Modifier.height(20.dp))
            Text("Акцент", color = textMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // A swatch counts as selected when accentHex matches its entry ignoring case, so a
                // stored "2563eb" still marks "2563EB".
                palette.forEach { hex ->
                    val selected = accentHex.equals(hex, ignoreCase = true)
                    // Clipping the 36dp box with 18dp corners makes a circle. The selected swatch
                    // gets a 3dp textPrimary border and a white check icon in the middle.
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .clip(RoundedCornerShape(18.dp))
                            .background(hexToColor(hex))
                            .border(
                                if (selected) 3.dp else 0.dp,
                                if (selected) textPrimary else Color.Transparent,
                                RoundedCornerShape(18.dp),
                            )
                            .clickable {
                                // The tap only persists the hex. The border and check move when
                                // accentHex emits the new value.
                                scope.launch { viewModel.settings.setAccent(hex) }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        if (selected) {
                            Icon(
                                Icons.Default.CheckCircle, null,
                                tint = Color.White, modifier = Modifier.size(18.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared styling for one theme segment. The caller passes a weight so the three options split the
 * row width equally.
 */
@Composable
private fun ThemeOption(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Selection switches the fill to accent at 12% alpha, the border from border to accent, and
    // the label to bold accent text.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (selected) accent.copy(alpha = 0.12f) else surface2)
            .border(1.dp, if (selected) accent else border, RoundedCornerShape(10.dp))
            .clickable { onClick() }
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (selected) accent else textPrimary,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
