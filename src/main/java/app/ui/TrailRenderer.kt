/*
 * Draws a trail onto a DrawScope in one of two modes chosen by kind, with its inputs passed as
 * untyped slots that each mode casts. For kind 0 the slots are a MeetUi, a MutableIntState tick
 * and a MutableState holding a MapLibreMap, and points are placed through the map's projection.
 * For any other kind the slots are a LatLng list, an optional second LatLng and an AppPalette, and
 * points are fitted into the canvas by a flat metre scale. Callers must pass slot types that match
 * kind.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.TimedPoint
import org.maplibre.android.maps.MapLibreMap
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

// Kind 0 draws over the live map; any other kind draws the standalone mini-map.
class TrailRenderer(
    private val first: Any?,
    private val selfPoint: LatLng?,
    private val second: Any?,
    private val third: Any?,
    private val subjectColor: Color,
    private val kind: Int,
) : (DrawScope) -> Unit {
    /**
     * Runs once per draw pass. All sizes come from the scope: the kind-0 branch converts dp to
     * pixels, while the other branch uses raw pixel radii and widths.
     */
    override fun invoke(scope: DrawScope) {
        with(scope) {
            when (kind) {
                0 -> {
                    val state = first as MeetUi
                    val tick = second as MutableIntState
                    val mapState = third as MutableState<MapLibreMap?>
                    // Read so the canvas redraws whenever the tick changes.
                    tick.intValue
                    val trail: List<TimedPoint> = state.peerTrail
                    trail.size
                    val map = mapState.value
                    // Until the map is ready, nothing is drawn for this frame.
                    if (map != null) {
                        val projection = map.projection
                        val current = selfPoint
                        // Without selfPoint the whole overlay is skipped, trail dots included,
                        // because the dashed line and halo are anchored to it.
                        if (current != null) {
                            val here = projection.toScreenLocation(
                                org.maplibre.android.geometry.LatLng(current.lat, current.lng)
                            )
                            val hereOffset = Offset(here.x, here.y)
                            // A stale peer's dots fade to 0.3 alpha.
                            val dotAlpha = if (state.peerStale) 0.3f else 0.9f
                            for (p in trail) {
                                val screen = projection.toScreenLocation(
                                    org.maplibre.android.geometry.LatLng(p.lat, p.lng)
                                )
                                drawCircle(Color(0xFFE0A44C).copy(alpha = dotAlpha), 6.dp.toPx(), Offset(screen.x, screen.y))
                            }
                            // Only the newest point gets the dashed line from selfPoint (2 dp
                            // dashes, 8 dp gaps) and the 22 dp halo.
                            val last = trail.lastOrNull()
                            if (last != null) {
                                val screen = projection.toScreenLocation(
                                    org.maplibre.android.geometry.LatLng(last.lat, last.lng)
                                )
                                val path = Path()
                                path.moveTo(hereOffset.x, hereOffset.y)
                                path.lineTo(screen.x, screen.y)
                                drawPath(
                                    path,
                                    subjectColor.copy(alpha = 0.7f),
                                    style = Stroke(
                                        width = 3.dp.toPx(),
                                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.dp.toPx(), 8.dp.toPx()), 0f),
                                    ),
                                )
                                drawCircle(subjectColor.copy(alpha = 0.25f), 22.dp.toPx(), Offset(screen.x, screen.y))
                            }
                            // Drawn last, so the self halo sits above the trail dots and the line.
                            drawCircle(Color(0x334C8DF5), 20.dp.toPx(), hereOffset)
                        }
                    }
                }
                else -> {
                    val trail = first as List<LatLng>
                    val other = second as LatLng?
                    val palette = third as AppPalette
                    // Both markers join the bounds, so the fit below keeps them on screen too.
                    val road = trail + listOfNotNull(selfPoint, other)
                    if (road.isNotEmpty()) {
                        val meanLat = road.map { it.lat }.average()
                        // 111,320 m per degree of latitude. Longitude is scaled by cos(mean lat):
                        // at 60° that gives 55,660 m per degree.
                        val mPerLng = 111_320.0 * cos(Math.toRadians(meanLat))
                        val mPerLat = 111_320.0
                        val xs = road.map { it.lng * mPerLng }
                        val ys = road.map { it.lat * mPerLat }
                        // The 30 m floor keeps a single point or a tight cluster from dividing by
                        // zero or zooming in too far.
                        val spanX = max(xs.max() - xs.min(), 30.0)
                        val spanY = max(ys.max() - ys.min(), 30.0)
                        val pad = 28f
                        // One scale for both axes keeps the shape true, with 28 px of margin on
                        // each side. On a 400×300 canvas with spans of 100 m × 50 m this gives
                        // min(344/100, 244/50) = 3.44 px per metre.
                        val scale = min((size.width - pad * 2) / spanX, (size.height - pad * 2) / spanY).toFloat()
                        val midX = (xs.min() + xs.max()) / 2
                        val midY = (ys.min() + ys.max()) / 2
                        // Places the centre of the bounding box at the canvas centre. y is
                        // subtracted because screen y grows downward while latitude grows north.
                        fun toScreen(p: LatLng) = Offset(
                            (scope.size.width / 2f + ((p.lng * mPerLng - midX) * scale)).toFloat(),
                            (scope.size.height / 2f - ((p.lat * mPerLat - midY) * scale)).toFloat(),
                        )

                        // A line needs two points; a single point gets only its dot below.
                        if (trail.size >= 2) {
                            val path = Path()
                            trail.forEachIndexed { i, p ->
                                val off = toScreen(p)
                                if (i == 0) path.moveTo(off.x, off.y) else path.lineTo(off.x, off.y)
                            }
                            drawPath(path, palette.trail, style = Stroke(5f))
                        }
                        for (p in trail) {
                            drawCircle(Color(0xFFE0A44C), 7f, toScreen(p))
                        }
                        // An accent ring of radius 14 with a subjectColor core of radius 7 on top.
                        if (selfPoint != null) {
                            drawCircle(palette.accent, 14f, toScreen(selfPoint))
                            val off = toScreen(selfPoint)
                            drawCircle(subjectColor, 7f, off)
                        }
                        // A white ring of radius 12 around a dark dot of radius 8.
                        if (other != null) {
                            drawCircle(Color.White, 12f, toScreen(other))
                            drawCircle(Color(0xFF17181B), 8f, toScreen(other))
                        }
                    }
                }
            }
        }
    }
}
