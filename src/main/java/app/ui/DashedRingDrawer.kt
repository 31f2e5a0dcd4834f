/*
 * Draws one of three circle styles into a DrawScope, chosen by kind and coloured from AppColors:
 * kind 0 gives three thin concentric primary rings, kind 1 a faint accent fill with a dashed
 * outline, and any other kind a solid 5 dp primary ring.
 */
package app.ui

import android.graphics.DashPathEffect
import androidx.compose.ui.graphics.asComposePathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class DashedRingDrawer(val colors: AppColors, val kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            if (kind == 0) {
                val tc = colors
                for (k in 1..3) {
                    val col = tc.primary.copy(alpha = 0.25f)
                    // Radii grow by 28 dp per ring, giving 28, 56 and 84 dp, all centred on the
                    // scope's centre.
                    val r = (k * 28).dp.toPx()
                    val sw = 1.5.dp.toPx()
                    drawCircle(color = col, radius = r, style = Stroke(width = sw))
                }
            } else if (kind == 1) {
                val tc = colors
                // With no radius or centre given, the circle fills the smaller side of the draw
                // area.
                drawCircle(color = tc.accent.copy(alpha = 0.08f))
                val innerCol = tc.accent.copy(alpha = 0.5f)
                val outWidth = 1.2.dp.toPx()
                // A 4 dp dash is followed by a 3 dp gap, converted for Compose below.
                val dashes = DashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx()), 0f)
                drawCircle(
                    color = innerCol,
                    style = Stroke(width = outWidth, pathEffect = dashes.asComposePathEffect())
                )
            } else {
                val tc = colors
                val width = 5.dp.toPx()
                drawCircle(color = tc.primary, style = Stroke(width = width))
            }
        }
    }
}
