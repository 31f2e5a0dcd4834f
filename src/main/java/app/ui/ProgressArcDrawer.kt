/*
 * Draws a circular progress ring: first a full track circle, then a round-capped progress arc that
 * starts at the top (-90°) and sweeps clockwise.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class ProgressArcDrawer(
    val strokeWidth: Int,
    val trackColor: Color,
    val progressColor: Color,
    val progress: Double
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            val stroke = Stroke(width = strokeWidth.dp.toPx(), cap = StrokeCap.Round)
            drawArc(trackColor, 0f, 360f, false, style = stroke)
            // Progress is clamped to 0.02..1.0, so 0 still shows a 7.2° sliver and 0.5 sweeps
            // 180°.
            val sweep = (360 * progress.coerceIn(0.02, 1.0)).toFloat()
            drawArc(progressColor, -90f, sweep, false, style = stroke)
        }
    }
}
