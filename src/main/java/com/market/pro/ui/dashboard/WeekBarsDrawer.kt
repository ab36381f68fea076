/*
 * Draws one accent bar per day in pts, evenly spaced with 8dp gaps and aligned to the bottom edge.
 * Each bar's height is its amount as a fraction of maxVal, times the canvas height.
 */
package com.market.pro.ui.dashboard

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.market.pro.data.models.DaySales
import com.market.pro.ui.theme.accent

class WeekBarsDrawer(
    private val pts: List<DaySales>,
    private val maxVal: Double
): (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = scope.DrawWeekBars()

    fun DrawScope.DrawWeekBars() {
        if (pts.isEmpty()) return

        val gap = 8.dp.toPx()
        val totalGap = gap * (pts.size - 1)
        val availableWidth = size.width - totalGap
        // Bar width is floored at 1px so that many days on a narrow canvas still draw visible
        // bars. Example: 7 days on 400px with 8px gaps gives (400 - 48) / 7 ≈ 50.3px per bar.
        val barWidth = (availableWidth / pts.size).coerceAtLeast(1f)

        pts.forEachIndexed { index, point ->
            val heightFraction = (point.amount / maxVal).toFloat()
            val barHeight = heightFraction * size.height
            drawRect(
                color = accent,
                topLeft = Offset(index * (barWidth + gap), size.height - barHeight),
                size = Size(barWidth, barHeight),
            )
        }
    }
}
