/*
 * Draws two polylines over the same days, revenue in accent and expenses in redColor, both 3dp
 * wide with round caps. Points are spaced evenly from the left edge to the right edge. Both lines
 * share one maxVal, so their heights can be compared directly. pathFor builds each line, and a
 * selector object picks which field of the day is plotted.
 */
package com.market.pro.ui.dashboard

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.market.pro.data.models.DayRevenueExpenses
import com.market.pro.ui.theme.accent
import com.market.pro.ui.theme.redColor

class RevenueExpensesPath(
    private val pts: List<DayRevenueExpenses>,
    private val maxVal: Double
): (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = scope.DrawRevenueExpensesPath()

    fun DrawScope.DrawRevenueExpensesPath() {
        // A line needs at least two points, and stepX divides by size - 1, so one point would
        // divide by zero.
        if (pts.size < 2) return
        // Example: 5 points on a 400px width give stepX 100, so x runs 0, 100, 200, 300, 400 and
        // the last point touches the right edge.
        val stepX = size.width / (pts.size - 1).toFloat()

        val rp = pathFor(pts, stepX, this, maxVal, spec = RevenueValue)
        drawPath(rp, color = accent, style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round))

        val ep = pathFor(pts, stepX, this, maxVal, spec = ExpensesValue)
        drawPath(ep, color = redColor, style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round))
    }

    private fun pathFor(
        pts: List<DayRevenueExpenses>,
        stepX: Float,
        scope: DrawScope,
        maxVal: Double,
        spec: (DayRevenueExpenses) -> Double
    ): Path {
        val path = Path()
        pts.forEachIndexed { i, p ->
            val x = i * stepX
            // Y is flipped because canvas y grows downward: a value of 50 with maxVal 100 on a
            // 200px canvas gives y = 200 - 0.5 * 200 = 100.
            val y = scope.size.height - (spec(p) / maxVal).toFloat() * scope.size.height
            // The first point starts the subpath and each later point extends it, so the result is
            // one connected line.
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        return path
    }
}
