package com.market.pro.ui.returns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Shared instances of the returns screen's fixed content lambdas. The fields are var, so assigning
 * one changes it for every later reader.
 */
object ReturnsScreenComposableSingletons {
    internal var lambda1: @Composable () -> Unit = ReturnsTitleLambda

    internal var lambda2: @Composable () -> Unit = ReturnsBackIconLambda

    internal var lambda3: @Composable () -> Unit = ReturnsSearchHintLambda

    internal var lambda4: @Composable LazyItemScope.() -> Unit = ReturnsSpacerLambda

    internal var lambda5: @Composable RowScope.() -> Unit = ReturnsCloseButtonLambda
}
