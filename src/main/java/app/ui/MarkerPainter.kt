package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Draws a marker shape over the whole canvas (0 = ring, 1 = chevron dart, else home triangle). */
internal fun markerPainter(kind: Int, color: Color): DrawScope.() -> Unit = {
    val w = size.width
    val h = size.height
    when (kind) {
        // The ring gets no radius or center, so it fills the smaller canvas side and its 14 dp
        // stroke sits half inside and half outside that edge.
        0 -> { // ring in the same tint at 30%
            drawCircle(
                color.copy(alpha = 0.3f),
                style = Stroke(width = 14.dp.toPx()),
            )
        }

        1 -> { // narrow dart pointing up
            val path = Path()
            // Canvas y grows downward, so y = 0 is the tip; on a 100 px square the tail notch is
            // at (50, 70) between feet at (12, 92) and (88, 92).
            path.moveTo(w / 2, 0f) // y-DOWN: top notch
            path.lineTo(w * 0.88f, h * 0.92f)
            path.lineTo(w / 2, h * 0.70f)
            path.lineTo(w * 0.12f, h * 0.92f)
            path.close()
            drawPath(path, color = color)
        }

        else -> { // triangle pointing down, flat top
            val path = Path()
            // The tip sits at the bottom center and the flat edge runs along the top, from (0, 0)
            // to (w, 0).
            path.moveTo(w / 2, h)
            path.lineTo(0f, 0f)
            path.lineTo(w, 0f)
            path.close()
            drawPath(path, color = color)
        }
    }
}
