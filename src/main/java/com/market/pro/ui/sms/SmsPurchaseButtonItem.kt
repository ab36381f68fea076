/*
 * Starts an SMS package purchase from a full-width button in a lazy list and sends the user to an
 * external app to pay. The caller owns all state as MutableState values: the button reads the
 * chosen package and bank, sets buying while MainViewModel.buySms runs, and puts the outcome into
 * info or error. The callback then opens the returned link with an ACTION_VIEW intent.
 */
package com.market.pro.ui.sms

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.market.pro.data.models.SmsBank
import com.market.pro.ui.theme.Accent
import com.market.pro.viewmodel.MainViewModel

@Composable
fun LazyItemScope.SmsPurchaseButtonItem(buying: MutableState<Boolean>, selectedPackage: MutableState<String?>, selectedBank: MutableState<SmsBank?>, viewModel: MainViewModel, error: MutableState<String?>, info: MutableState<String?>, context: Context) {
    // A click with no package selected does nothing. Clearing error and info first keeps a message
    // from an earlier attempt from showing beside the new one.
    Button(onClick = {
                val pkg = selectedPackage.value ?: return@Button
                buying.value = true
                error.value = null
                info.value = null
                viewModel.buySms(
                    pkg,
                    selectedBank.value?.id
                ) { resp, err ->
                    buying.value = false
                    // buying is reset before the branch, so the spinner stops on success and
                    // failure alike.
                    if (resp != null) {
                        // Prefer the bank app deeplink, fall back to the web payment page
                        val link = resp.deeplinkUrl ?: resp.paymentUrl
                        if (link != null) {
                            // ActivityNotFoundException is thrown when no installed app can open
                            // the link. It is shown as an error instead of crashing.
                            try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                                // Nothing refreshes the balance here, so the message tells the
                                // user to refresh it by hand.
                                info.value = "Подтвердите оплату в приложении банка, затем обновите баланс (↻)."
                            } catch (e: ActivityNotFoundException) {
                                error.value = "Приложение выбранного банка не установлено"
                            }
                        } else error.value = "Не удалось получить ссылку на оплату"
                    } else error.value = err
                }
            }, enabled = !buying.value && selectedPackage.value != null && selectedBank.value != null, modifier = Modifier
        .fillMaxWidth()
        .height(52.dp), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = Accent)) {
        // While buying is true a spinner replaces the label, and the enabled flag blocks a second
        // purchase.
        if (buying.value) CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        else Text("Оплатить через банк", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
    }
}
