/*
 * Runs the shop owner's sign-in as one composable whose card content is chosen by a string stage
 * kept in remembered state. The stages are phone entry, SMS code entry, picking a shop, and
 * confirming a QR pairing with a second code. Loading and error come from the view model's flows,
 * so every stage shares one busy flag and one error row under its content. Field and button
 * callbacks come from calls that receive the state holders they need. While showScanner is set,
 * the scanner replaces the whole screen and passes its payload, with the token of the last verify
 * response, to pairScanSession.
 */
package com.market.pro.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.market.pro.R
import com.market.pro.data.models.ShopVerifyResponse
import com.market.pro.ui.components.Phone
import com.market.pro.ui.products.BarcodeScannerScreen
import com.market.pro.ui.theme.Accent
import com.market.pro.ui.theme.Background
import com.market.pro.ui.theme.Border
import com.market.pro.ui.theme.RedColor
import com.market.pro.ui.theme.Surface1
import com.market.pro.ui.theme.Surface2
import com.market.pro.ui.theme.TextMuted
import com.market.pro.ui.theme.TextPrimary
import com.market.pro.viewmodel.MainViewModel

@Composable
fun ShopLoginScreen(viewModel: MainViewModel) {
    // One busy flag for the whole screen: it disables the active stage's buttons and shop rows and
    // swaps their labels or chevrons for spinners.
    val isLoading by viewModel.isLoading.collectAsState()
    // A null value hides the error row; any other value is shown below whatever stage is active,
    // including an unknown stage.
    val error by viewModel.error.collectAsState()

    // Plain remember keeps these values only across recompositions. If the screen leaves the
    // composition, it starts again at the phone stage with every field empty.
    val stage = remember { mutableStateOf("phone") } // phone, code, pick, pairOtp
    // Holds only the local part of the number; the prefix is added in fullPhone, so it is never
    // stored here.
    val digits = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    // Stays null until a verify call stores a response. Its token is required for QR pairing, and
    // its shops list fills the pick stage.
    val verifyResp = remember { mutableStateOf<ShopVerifyResponse?>(null) }
    val showScanner = remember { mutableStateOf(false) }

    // Pending QR pairing: the shop to attach, its masked phone and the SMS
    // code that confirms the pairing.
    val pairStore = remember { mutableStateOf("") }
    val pairPhoneMasked = remember { mutableStateOf("") }
    val pairCode = remember { mutableStateOf("") }

    // Rebuilt on every recomposition from the current digits, so RequestOtp and the "code sent"
    // note always get the number as it is typed now.
    val fullPhone = "${Phone.PREFIX}${digits.value}"
    // Needs an exact length match: a number one digit short or one digit long both keep the SMS
    // button disabled.
    val phoneValid = digits.value.length == Phone.DIGITS
    // Only digits are counted; the filters keep at most 6 digits and only digits are sent.
    val codeValid = code.value.filter { it.isDigit() }.length >= 4
    // Same rule for the pairing code: "12a34" has four digits and counts as valid.
    val pairCodeValid = pairCode.value.filter { it.isDigit() }.length >= 4
    // A missing response gives an empty list, and that leads the pick stage to its "no shops, scan
    // a QR" branch.
    val shops = verifyResp.value?.shops ?: emptyList()

    // На входе на экран всегда возвращаемся на центральный сервер.
    LaunchedEffect(Unit) { viewModel.resetToCentralServer() }

    if (showScanner.value) {
        // The scanner is hidden before any check. When no verify response is stored, the payload
        // is dropped and the bare return leaves only this lambda, so nothing is sent and no error
        // is set.
        BarcodeScannerScreen(
            onClose = { showScanner.value = false },
            onResult = { payload ->
                showScanner.value = false
                val r = verifyResp.value ?: return@BarcodeScannerScreen
                viewModel.pairScanSession(
                    token = r.token,
                    payload = payload,
                    onSuccess = PairQrHandler(pairStore, pairPhoneMasked, pairCode, stage, viewModel, r),
                    onError = PairErrorHandler(viewModel)
                )
            }
        )
        // Returns early, so none of the login layout below is composed while the scanner is open.
        return
    }

    // verticalScroll together with imePadding keeps the card reachable on small screens when the
    // keyboard takes up space.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Background)
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.logo_savdo),
            contentDescription = "Savdo Plus",
            modifier = Modifier.size(96.dp).clip(CircleShape)
        )
        Spacer(Modifier.height(14.dp))
        Text("Savdo Plus", color = TextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        // The else branch covers "phone" and any unexpected stage string, so the subtitle is never
        // empty.
        Text(
            when (stage.value) {
                "pairOtp" -> "Подтвердите добавление магазина"
                "code" -> "Введите код из SMS"
                "pick" -> "Выберите магазин"
                else -> "Введите номер телефона владельца"
            },
            color = TextMuted, fontSize = 15.sp, textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(28.dp))

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Surface1)
        ) {
            Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // An unknown stage matches the empty else branch and leaves the card with only the
                // error row.
                when (stage.value) {
                    "phone" -> {
                        FieldLabel("Номер телефона")
                        // «+992» и ввод в одном контейнере; у самого поля
                        // рамка того же цвета, что и фон.
                        Row(
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                                .background(Surface2)
                                .border(1.dp, Border, RoundedCornerShape(12.dp))
                                .padding(horizontal = 14.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("+992", color = TextMuted, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                            // Receives only digits.value, without the prefix; the "+992" beside it
                            // is plain text and cannot be edited.
                            OutlinedTextField(
                                value = digits.value,
                                onValueChange = PhoneDigitsFilter(digits),
                                modifier = Modifier.fillMaxWidth(), singleLine = true,
                                placeholder = { ShopLoginScreenPhoneLabel() },
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                textStyle = LocalTextStyle.current.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedTextColor = TextPrimary, unfocusedTextColor = TextPrimary,
                                    focusedContainerColor = Surface2, unfocusedContainerColor = Surface2,
                                    focusedBorderColor = Surface2, unfocusedBorderColor = Surface2
                                )
                            )
                        }
                        Spacer(Modifier.height(18.dp))
                        // Shows a spinner instead of its label while loading and stays disabled
                        // until the phone is valid.
                        PrimaryButton(
                            "Получить код по SMS", enabled = phoneValid && !isLoading, loading = isLoading,
                            onClick = RequestOtp(viewModel, fullPhone, stage)
                        )
                    }
                    "code" -> {
                        FieldLabel("Код из SMS")
                        // The field shows code.value exactly as stored; codeValid counts only its
                        // digits.
                        ShopField(
                            value = code.value, onChange = CodeDigitsFilter(code),
                            placeholder = "000000", icon = Icons.Default.Lock,
                            keyboard = KeyboardType.Number, letterSpacing = true
                        )
                        Spacer(Modifier.height(18.dp))
                        PrimaryButton(
                            "Войти", enabled = codeValid && !isLoading, loading = isLoading,
                            // Exactly one shop is entered directly; none or several lead to the
                            // pick list (ShopsLoadedHandler).
                            onClick = VerifyOtpAction(viewModel, fullPhone, code, verifyResp, stage)
                        )
                        Spacer(Modifier.height(10.dp))
                        // ResetToPhone gets the stage and code holders but not verifyResp, unlike
                        // the reset link in the pick stage.
                        Text(
                            "Изменить номер",
                            modifier = Modifier.clickable(onClick = ResetToPhone(viewModel, stage, code)),
                            color = TextMuted, fontSize = 14.sp
                        )
                        Spacer(Modifier.height(8.dp))
                        // Reads fullPhone from the current digits, which this stage cannot edit,
                        // so it repeats the number the code was requested for.
                        Text("Код отправлен на $fullPhone", color = TextMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
                    }
                    "pick" -> {
                        // The empty case shows only the QR hint; the scan button below stays
                        // available in both cases.
                        if (shops.isEmpty()) {
                            // No attached shops — add one by scanning the QR
                            // from the desktop program.
                            Icon(Icons.Default.QrCodeScanner, null, modifier = Modifier.size(48.dp), tint = Accent)
                            Spacer(Modifier.height(10.dp))
                            Text(
                                "У этого номера пока нет магазинов.\nОтсканируйте QR из программы на ПК (Настройки → Информация о магазине), чтобы добавить.",
                                color = TextMuted, fontSize = 14.sp, textAlign = TextAlign.Center
                            )
                        } else {
                            // Disabled shops stay in the list so the owner can see them, but their
                            // rows do not respond to taps and show "Отключён" in red.
                            shops.forEach { shop ->
                                Row(
                                    modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(Surface2)
                                        .border(1.dp, Border, RoundedCornerShape(12.dp))
                                        .clickable(enabled = !isLoading && shop.isEnabled, onClick = ShopSelected(viewModel, shop, verifyResp))
                                        .padding(14.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Box(
                                        modifier = Modifier.size(44.dp).clip(RoundedCornerShape(11.dp))
                                            .background(Accent.copy(alpha = 0.14f)),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Icon(Icons.Default.Store, null, modifier = Modifier.size(20.dp), tint = Accent)
                                    }
                                    Spacer(Modifier.width(12.dp))
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(
                                            shop.name ?: "Магазин",
                                            color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold
                                        )
                                        Text(
                                            if (shop.isEnabled) "Нажмите, чтобы войти" else "Отключён",
                                            color = if (shop.isEnabled) TextMuted else RedColor, fontSize = 12.sp
                                        )
                                    }
                                    // Every row shows a spinner while loading, not only the row
                                    // that was tapped.
                                    if (isLoading) CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Accent, strokeWidth = 2.dp)
                                    else Icon(Icons.Default.ChevronRight, null, tint = TextMuted)
                                }
                            }
                        }
                        Spacer(Modifier.height(16.dp))
                        // loading is fixed to false, so this button only goes disabled during a
                        // request and never shows a spinner.
                        PrimaryButton(
                            if (shops.isEmpty()) "Сканировать QR магазина" else "Добавить магазин по QR",
                            enabled = !isLoading, loading = false,
                            onClick = { clearErrorAndShowScanner(viewModel, showScanner) }
                        )
                        Spacer(Modifier.height(10.dp))
                        // This reset also gets verifyResp, so leaving the pick stage can reach the
                        // stored response as well as the stage and code.
                        Text(
                            "Войти под другим номером",
                            modifier = Modifier.clickable { resetToPhoneStage(viewModel, stage, code, verifyResp) },
                            color = TextMuted, fontSize = 14.sp
                        )
                    }
                    "pairOtp" -> {
                        Text(
                            "Магазин зарегистрирован на другой номер. Код отправлен на телефон магазина — подтвердите, чтобы добавить его.",
                            color = TextMuted, fontSize = 14.sp, textAlign = TextAlign.Center
                        )
                        Spacer(Modifier.height(14.dp))
                        FieldLabel("Код из SMS")
                        // Writes go through updatePairCode rather than a filter object, unlike the
                        // phone and login code fields.
                        ShopField(
                            value = pairCode.value, onChange = { updatePairCode(pairCode, it) },
                            placeholder = "000000", icon = Icons.Default.Lock,
                            keyboard = KeyboardType.Number, letterSpacing = true
                        )
                        Spacer(Modifier.height(18.dp))
                        PrimaryButton(
                            "Подтвердить и добавить", enabled = pairCodeValid && !isLoading, loading = isLoading,
                            onClick = PairVerifySubmit(viewModel, verifyResp, pairStore, pairCode)
                        )
                        Spacer(Modifier.height(10.dp))
                        Text(
                            "Отмена",
                            modifier = Modifier.clickable(onClick = ResetPairToPick(viewModel, stage, pairCode)),
                            color = TextMuted, fontSize = 14.sp
                        )
                        // The note is skipped when the masked phone is blank, for example before a
                        // pairing result has filled it.
                        if (pairPhoneMasked.value.isNotBlank()) {
                            Spacer(Modifier.height(8.dp))
                            Text(
                                "Код отправлен на телефон магазина ${pairPhoneMasked.value}",
                                color = TextMuted, fontSize = 12.sp, textAlign = TextAlign.Center
                            )
                        }
                    }
                    else -> {}
                }

                // Placed inside the card after the when block, so one error display serves every
                // stage.
                error?.let {
                    Spacer(Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Error, null, modifier = Modifier.size(16.dp), tint = RedColor)
                        Spacer(Modifier.width(6.dp))
                        Text(it, color = RedColor, fontSize = 13.sp)
                    }
                }
            }
        }
    }
}

/**
 * Emits the label and an 8 dp gap straight into the caller's column, so each field sits the same
 * distance below its label.
 */
@Composable
private fun FieldLabel(text: String) {
    Text(text, color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
}

/**
 * Unlike the phone row, this field draws its own border, in Accent while focused and in Border
 * otherwise; the code fields pass letterSpacing as true for larger text.
 */
@Composable
private fun ShopField(
    value: String,
    onChange: (String) -> Unit,
    placeholder: String,
    icon: ImageVector,
    keyboard: KeyboardType,
    letterSpacing: Boolean = false
) {
    // The callers filter the input. The letterSpacing flag only
    // switches to a 22sp semi-bold font and sets no letter spacing.
    OutlinedTextField(
        value = value, onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(), singleLine = true,
        textStyle = LocalTextStyle.current.copy(
            fontSize = if (letterSpacing) 22.sp else 16.sp,
            fontWeight = if (letterSpacing) FontWeight.SemiBold else FontWeight.Normal
        ),
        placeholder = { Text(placeholder, color = TextMuted) },
        leadingIcon = { Icon(icon, null, tint = TextMuted) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboard),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = TextPrimary, unfocusedTextColor = TextPrimary,
            focusedContainerColor = Surface2, unfocusedContainerColor = Surface2,
            focusedBorderColor = Accent, unfocusedBorderColor = Border
        )
    )
}

/**
 * enabled and loading are independent, so callers pass both. While the button is disabled its
 * container is Accent at 40% alpha, and the label stays TextPrimary.
 */
@Composable
private fun PrimaryButton(text: String, enabled: Boolean, loading: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick, enabled = enabled,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Accent, disabledContainerColor = Accent.copy(alpha = 0.4f))
    ) {
        // The spinner replaces the label entirely, so the button keeps its 52 dp height and full
        // width while it is busy.
        if (loading) CircularProgressIndicator(modifier = Modifier.size(22.dp), color = TextPrimary, strokeWidth = 2.dp)
        else Text(text, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
