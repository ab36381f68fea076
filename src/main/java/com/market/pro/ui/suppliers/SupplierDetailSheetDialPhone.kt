/*
 * When invoked as a click handler, passes the phone number and the context to dialSupplierPhone.
 */
package com.market.pro.ui.suppliers

import android.content.Context

internal class SupplierDetailSheetDialPhone(
    private val phone: String,
    private val context: Context,
) : () -> Unit {
    override fun invoke() = dialSupplierPhone(context, phone)
}
