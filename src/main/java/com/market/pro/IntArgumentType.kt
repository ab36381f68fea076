/*
 * Marks a navigation argument as Int-typed when applied as its builder block.
 */
package com.market.pro

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object IntArgumentType : Function1<NavArgumentBuilder, Unit> {

    override fun invoke(navArgs: NavArgumentBuilder) {
        navArgs.type = NavType.IntType
    }

}
