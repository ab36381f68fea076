package com.market.pro.ui.auth

import androidx.compose.runtime.MutableState
import com.market.pro.data.models.ShopVerifyResponse
import com.market.pro.viewmodel.MainViewModel

// Возврат на шаг ввода номера: код и ответ verify очищаются, ошибка сбрасывается.
internal fun resetToPhoneStage(
    viewModel: MainViewModel,
    stage: MutableState<String>,
    code: MutableState<String>,
    verifyResp: MutableState<ShopVerifyResponse?>
) {
    stage.value = "phone"
    code.value = ""
    verifyResp.value = null
    viewModel.clearError()
}
