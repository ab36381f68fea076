/*
 * Defines a private callback object whose invoke does nothing.
 */
package com.market.pro.ui.debtors

private object DebtorsNoOp : () -> Unit { override fun invoke() {} }
