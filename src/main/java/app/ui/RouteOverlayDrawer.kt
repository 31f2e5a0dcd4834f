/*
 * Draws an emergency overlay over a MapLibre map, turning geographic positions into screen pixels
 * through the map's projection. Shapes are drawn as accuracy circle, search circle, trail, marker,
 * heading arrow, so each later one paints over the earlier. Metre distances become pixel radii
 * through the metres-per-pixel at the center's latitude. Nothing is drawn until both a map and a
 * center exist.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.sollelia.breadcrumbs.core.EmergencyLogic
import com.sollelia.breadcrumbs.core.LatLng
import org.maplibre.android.maps.MapLibreMap

/**
 * Canvas draw callback: projects the current position, accuracy and search circles,
 * the trail and the heading arrow onto the map's screen coordinates.
 */
class RouteOverlayDrawer(
    private val center: LatLng?,
    private val sos: SosUi,
    private val secondsSinceUpdate: Double,
    private val theme: AppPalette,
    private val canvasState: androidx.compose.runtime.MutableIntState,
    private val mapState: MutableState<MapLibreMap?>
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val drawScope = p1 as DrawScope
        canvasState.intValue // read only so that this drawing observes the state
        val maplibreMap = mapState.value as MapLibreMap? ?: return kotlin.Unit
        val projection = maplibreMap.projection
        val center = center ?: return kotlin.Unit
        val screen = projection.toScreenLocation(org.maplibre.android.geometry.LatLng(center.lat, center.lng))
        val c1 = Offset(screen.x, screen.y)
        // An accuracy of 20 m at 0.5 m per pixel gives a 40 px radius.
        val metersPerPx = projection.getMetersPerPixelAtLatitude(center.lat)
        // A zero or negative scale would give infinite or negative radii, so the whole overlay is
        // skipped.
        if (metersPerPx <= 0) return kotlin.Unit
        val accuracyM = sos.accuracyM
        if (accuracyM != null) {
            drawScope.drawCircle(
                Color(0xFF4C8DF5).copy(alpha = 0.14f),
                (accuracyM.toDouble() / metersPerPx).toFloat(),
                c1
            )
        }
        // The search circle appears only once the update is over a minute old.
        if (secondsSinceUpdate > 60) {
            // The radius comes from EmergencyLogic given the fix's age and reported speed,
            // converted to pixels like the accuracy circle.
            drawScope.drawCircle(
                theme.alert.copy(alpha = 0.06f),
                (EmergencyLogic.searchRadiusM(secondsSinceUpdate, sos.speedMps) / metersPerPx).toFloat(),
                c1
            )
        }
        val trail = sos.trail
        // One point or none draws no trail.
        if (trail.size >= 2) {
            val path = Path()
            var index = 0
            trail.forEach { point ->
                val f = projection.toScreenLocation(org.maplibre.android.geometry.LatLng(point.lat, point.lng))
                // The first point starts the path and each later one extends it, in the trail's
                // order.
                val element = index++
                if (element == 0) path.moveTo(f.x, f.y) else path.lineTo(f.x, f.y)
            }
            drawScope.drawPath(
                path,
                theme.alert.copy(alpha = 0.85f),
                style = Stroke(
                    width = with(drawScope) { 3.dp.toPx() },
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round
                )
            )
        }
        drawScope.drawCircle(theme.alert, with(drawScope) { 18.dp.toPx() }, c1)
        sos.headingDeg?.let { heading ->
            val headingDeg = heading.toDouble()
            // Subtracting 90 turns a heading clockwise from up into a screen angle from +x with y
            // pointing down: heading 0 gives −90°, putting the tip 30 dp straight above the
            // marker; heading 90 gives 0° and a tip to the right.
            val radians = Math.toRadians(headingDeg - 90)
            val px = with(drawScope) { 30.dp.toPx() }
            // Arrow tip ahead of the marker, base corners spread around the opposite direction.
            val l = Offset(
                c1.x + (kotlin.math.cos(radians) * px).toFloat(),
                c1.y + (kotlin.math.sin(radians) * px).toFloat()
            )
            val back = Math.toRadians(headingDeg + 90)
            val wing = with(drawScope) { 5.dp.toPx() }
            // The base centre sits 12 px short of the tip, each corner 5 dp from it at 1.1 rad
            // either side of the backward direction.
            val shaft = (px - 12).toDouble()
            val leftAngle = back - 1.1
            val l2 = Offset(
                c1.x + (kotlin.math.cos(leftAngle) * wing).toFloat() + (kotlin.math.cos(radians) * shaft).toFloat(),
                c1.y + (kotlin.math.sin(leftAngle) * wing).toFloat() + (kotlin.math.sin(radians) * shaft).toFloat()
            )
            val rightAngle = back + 1.1
            val l3 = Offset(
                c1.x + (kotlin.math.cos(rightAngle) * wing).toFloat() + (kotlin.math.cos(radians) * shaft).toFloat(),
                c1.y + (kotlin.math.sin(rightAngle) * wing).toFloat() + (kotlin.math.sin(radians) * shaft).toFloat()
            )
            val path = Path()
            path.moveTo(l.x, l.y)
            path.lineTo(l2.x, l2.y)
            path.lineTo(l3.x, l3.y)
            // Closing joins the right corner back to the tip, and drawPath with no style fills the
            // triangle.
            path.close()
            drawScope.drawPath(path, theme.alert)
        }
        return kotlin.Unit
    }
}
