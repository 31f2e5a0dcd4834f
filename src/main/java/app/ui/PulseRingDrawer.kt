/*
 * Draws three rings that expand and fade, with their phase taken from the progress state, so
 * reading it while drawing redraws the rings as the animation advances.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class PulseRingDrawer(val spread: Float, val maxAlpha: Float, val progress: State<Float>) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            for (i in 0..2) {
                // Three rings, evenly offset in phase, expanding and fading out
                val ph = (i / 3f + progress.value) % 1f
                val base = 86.dp.toPx()
                // Diameter goes from 86 dp at phase 0 up to (spread + 1) × 86 dp, so with spread 1
                // the radius grows from 43 to 86 dp while alpha falls from maxAlpha to 0.
                val curR = (spread * ph + 1f) * base
                drawCircle(
                    color = j2.q_2.c.copy(alpha = (1f - ph) * maxAlpha),
                    radius = curR / 2f,
                    center = center,
                    style = Stroke(width = 2.dp.toPx())
                )
            }
        }
    }
}
