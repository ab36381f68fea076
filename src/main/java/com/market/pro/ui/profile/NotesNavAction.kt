package com.market.pro.ui.profile

/**
 * A zero-argument action bound to the "notes" route, so callers pass only onNavigate.
 */
class NotesNavAction(private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() = onNavigate("notes")
}
