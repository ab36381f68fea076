/*
 * Supplies one shared lambda that does nothing when it is called.
 */
package com.market.pro.ui.sales

internal val SaleDetailScreenNoOp: () -> Unit = {}
