/*
 * Draws one bar per hour in range across the canvas, left to right in list order. Each bar's
 * height is that hour's count from hours, scaled against maxVal; an hour missing from the map gets
 * a zero-height bar. The bar for peakHour is drawn in blueColor and all others in accent. Nothing
 * is drawn when range is empty.
 */
package com.market.pro.ui.dashboard

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.blueColor

class HourlyBarsDrawer(
    private val range: List<Int>,
    private val hours: Map<Int, Int>,
    private val maxVal: Int,
    private val peakHour: Int
): (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = scope.DrawHourlyBars()

    fun DrawScope.DrawHourlyBars() {
        if (range.isEmpty()) return

        // The gaps go only between bars, so there are size - 1 of them. Example: width 300px, gap
        // 4px, 10 hours gives 300 - 36 = 264, so bars are 26.4px wide and start every 30.4px.
        val gap = 4.dp.toPx()
        val availableWidth = size.width - gap * (range.size - 1)
        val barWidth = (availableWidth / range.size).coerceAtLeast(1f)

        range.forEachIndexed { index, hour ->
            val value = hours[hour] ?: 0
            // Bars grow upward from the bottom edge, so the top is at height minus barHeight; for
            // a count of 5 with maxVal 10 on a 200px canvas, the bar is 100px tall.
            val barHeight = (value.toFloat() / maxVal.toFloat()) * size.height
            drawRect(
                color = if (hour == peakHour) blueColor else accent,
                topLeft = Offset(index * (barWidth + gap), size.height - barHeight),
                size = Size(barWidth, barHeight),
            )
        }
    }
}
