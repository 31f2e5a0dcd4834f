/*
 * Draw callback for the zone editor's map canvas: it holds the editor's shared state objects and
 * reads them on each draw. When the map is ready, a sketched outline of three or more points is
 * projected to screen and filled. Otherwise, when not sketching, a circle of the chosen radius is
 * drawn at the canvas centre. The live finger route is drawn last, in screen offsets, whether or
 * not the map is ready.
 */
package app.ui

import android.graphics.PointF
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.sollelia.breadcrumbs.core.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.geometry.LatLng as MapLatLng

/** Draws the map overlay: the sketched polygon once it has three points, otherwise the radius circle unless sketching, then the drawn route. */
class SketchOverlay(
    val style: AppPalette,
    val fallbackLocation: LatLng,
    val redrawTrigger: MutableIntState,
    val mapState: MutableState<MapLibreMap?>,
    val sketchPoints: MutableState<List<LatLng>>,
    val sketching: MutableState<Boolean>,
    val radius: MutableDoubleState,
    val routePoints: MutableState<List<Offset>>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            redrawTrigger.intValue  // read so the canvas redraws when the trigger changes
            val map = mapState.value
            if (map != null) {
                // Screen positions depend on the current camera, so the trigger read above is what
                // lets the shapes follow map moves.
                val proj = map.projection
                if (sketchPoints.value.size >= 3) {  // sketched polygon
                    val path = Path().apply {
                        var first = true
                        sketchPoints.value.forEach { ll ->
                            val p: PointF = proj.toScreenLocation(MapLatLng(ll.lat, ll.lng))
                            // The first point starts the path, and close() joins the last point
                            // back to it.
                            if (first) { moveTo(p.x, p.y); first = false } else lineTo(p.x, p.y)
                        }
                        close()
                    }
                    drawPath(path, style.accent.copy(alpha = 0.25f))
                    drawPath(path, style.accent, style = Stroke(width = 3.dp.toPx(), join = StrokeJoin.Round))
                } else if (!sketching.value) {  // radius circle
                    val target = map.cameraPosition.target
                    // Uses the camera target's latitude, or the fallback latitude when target is
                    // null. For a 150 m radius at 0.5 m per pixel, r is 300 px.
                    val mpp = proj.getMetersPerPixelAtLatitude(target?.latitude ?: fallbackLocation.lat)
                    // Skips the circle when the scale is zero or negative, which avoids dividing
                    // by zero.
                    if (mpp > 0) {
                        val r = (radius.doubleValue / mpp).toFloat()
                        drawCircle(style.accent.copy(alpha = 0.18f), radius = r, center = center)
                        drawCircle(style.accent, radius = r, center = center, style = Stroke(width = 3.dp.toPx()))
                    }
                }
            }
            // A single point cannot form a segment, so at least two are needed; the offsets are
            // already in screen space and need no projection.
            if (routePoints.value.size >= 2) {
                val path = Path().apply {
                    moveTo(routePoints.value.first().x, routePoints.value.first().y)
                    routePoints.value.drop(1).forEach { lineTo(it.x, it.y) }
                }
                drawPath(path, style.accent, style = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
        }
    }
}
