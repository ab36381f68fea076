/*
 * Gathers the returns screen's fixed composable pieces as fields on one object, each starting from
 * a top-level lambda val.
 */
package com.market.pro.ui.returns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Fields are var, so code in this module can swap a piece, and later readers get the replacement.
 */
object ReturnsScreenComposableSingletons {
    internal var screenTitle: @Composable () -> Unit = ReturnsTitleLambda

    internal var backIcon: @Composable () -> Unit = ReturnsBackIconLambda

    internal var searchPlaceholder: @Composable () -> Unit = ReturnsSearchHintLambda

    /**
     * This LazyItemScope field, like the RowScope one below, only runs inside its matching scope.
     */
    internal var listFooterSpacer: @Composable LazyItemScope.() -> Unit = ReturnsSpacerLambda

    internal var closeButtonLabel: @Composable RowScope.() -> Unit = ReturnsCloseButtonLambda
}
