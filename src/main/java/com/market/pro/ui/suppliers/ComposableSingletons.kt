/*
 * Holds fixed Compose UI fragments for a suppliers screen: texts, icons, a spacer and button
 * labels, each stored as a composable lambda. Each lambda is built once when its holder object is
 * first used, and every later read gets that same instance rather than a new one. The fragments
 * keep no state of their own and depend on no order of calls. Their colours come from the theme
 * values accent, redColor, textMuted and textPrimary.
 */
package com.market.pro.ui.suppliers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.redColor
import com.market.pro.ui.theme.textMuted
import com.market.pro.ui.theme.textPrimary

/**
 * The nested object groups the fragments by screen, so a fragment is read as
 * ComposableSingletons.SuppliersScreenKt.name.
 */
internal object ComposableSingletons {
    internal object SuppliersScreenKt {
        /**
         * Each member is a var, so assigning a new lambda changes the content for every reader
         * after that assignment.
         */
        internal var screenTitle: @Composable () -> Unit = {
            Text(
                text = "Поставщики",
                color = textPrimary,
                fontWeight = FontWeight.Bold
            )
        }

        internal var backIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Назад",
                tint = textPrimary
            )
        }

        /**
         * Uses the accent tint where the other icons use textPrimary or textMuted.
         */
        internal var addIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.Business,
                contentDescription = "Добавить",
                tint = accent
            )
        }

        internal var searchPlaceholder: @Composable () -> Unit = {
            Text(
                text = "Поиск по имени или телефону",
                color = textMuted
            )
        }

        /**
         * A null contentDescription marks the icon as decorative, so accessibility services skip
         * it.
         */
        internal var searchIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.Search,
                contentDescription = null,
                tint = textMuted
            )
        }

        /**
         * The LazyItemScope receiver means this can only run inside a lazy list item. The fixed
         * 24.dp height adds space after the list content.
         */
        internal var bottomSpacer: @Composable LazyItemScope.() -> Unit = {
            Spacer(
                modifier = Modifier.height(24.dp)
            )
        }

        /**
         * RowScope receivers fit button content slots. Red marks the destructive choice, against
         * the muted cancel text in deleteDismissLabel.
         */
        internal var deleteConfirmLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = "Удалить",
                color = redColor
            )
        }

        internal var deleteDismissLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = "Отмена",
                color = textMuted
            )
        }

        internal var deleteDialogTitle: @Composable () -> Unit = {
            Text(
                text = "Удалить поставщика?",
                color = textPrimary,
                fontWeight = FontWeight.Bold
            )
        }

        /**
         * Sized to 18.dp and given the muted tint.
         */
        internal var deleteIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.Delete,
                contentDescription = "Удалить",
                modifier = Modifier.size(18.dp),
                tint = textMuted
            )
        }

        /**
         * This label has no fontWeight, so it uses the default weight, unlike the SemiBold labels
         * below.
         */
        internal var addButtonLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = "Добавить"
            )
        }

        internal var addSupplierButtonLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = "Добавить поставщика",
                fontWeight = FontWeight.SemiBold
            )
        }

        /**
         * Uses the same SemiBold weight as addSupplierButtonLabel.
         */
        internal var closeButtonLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = "Закрыть",
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
