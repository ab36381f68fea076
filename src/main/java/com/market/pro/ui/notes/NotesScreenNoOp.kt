package com.market.pro.ui.notes

/**
 * One shared no-argument callback that ignores every call.
 */
internal object NotesScreenNoOp : () -> Unit {
    override fun invoke() {}
}
