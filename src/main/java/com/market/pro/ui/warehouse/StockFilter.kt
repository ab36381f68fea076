package com.market.pro.ui.warehouse

/** Warehouse list filter: all items, low stock, out of stock. */
enum class StockFilter { ALL, LOW, OUT }
