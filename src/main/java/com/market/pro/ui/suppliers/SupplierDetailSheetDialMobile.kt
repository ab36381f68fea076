/*
 * When invoked as a click handler, passes the mobile number and the context to dialSupplierPhone.
 */
package com.market.pro.ui.suppliers

import android.content.Context

internal class SupplierDetailSheetDialMobile(
    private val mobilePhone: String,
    private val context: Context,
) : () -> Unit {
    override fun invoke() = dialSupplierPhone(context, mobilePhone)
}
