/*
 * Draws three expanding, fading ring outlines around the canvas centre, offset evenly along a
 * shared looping phase. Because phase is read inside invoke, each change re-runs only the drawing.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class RingPulseDraw(
    private val color: Color,
    private val scale: Float,
    private val phase: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // Three staggered ripples — each fading and widening.
            repeat(3) { i ->
                val p = ((i / 3f) + phase.value) % 1f
                val alpha = (1f - p) * 0.5f
                val r = 60.dp.toPx() * (1f + p * scale)
                drawCircle(
                    color = color.copy(alpha = alpha),
                    radius = r,
                    center = center,
                    style = Stroke(width = 2.dp.toPx()),
                )
            }
        }
    }
}
