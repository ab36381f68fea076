package com.market.pro.ui.debtors

import com.market.pro.data.models.CustomerDebt

/** Key provider for the debtors list: maps an index to the key of the debt at that position. */
private class DebtorItemKey(
    private val key: (CustomerDebt) -> Any,
    private val items: List<CustomerDebt>,
) : (Int) -> Any {
    /**
     * Index must be within items; keys must be unique per debt.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
