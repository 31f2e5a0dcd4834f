package app.ui

import android.content.Context
import android.graphics.PointF
import android.location.Geocoder
import android.os.Build

import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.Nav
import com.sollelia.breadcrumbs.core.SavedWalk

import androidx.compose.ui.geometry.Offset

import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.MapLibreMap

import androidx.compose.runtime.MutableState

/**
 * Map screen actions picked by [kind]: 0 starts walking a place's route, 1 geocodes the search
 * query, anything else turns a drawn screen path into a route.
 */
class MapAction(
    val first: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val kind: Int,
) : () -> Unit {

    /** Geocodes the typed query and hands the first hit to the map view. */
    constructor(context: Context, map: MutableState<MapLibreMap?>, query: MutableState<String>, mapView: MapView) : this(map, query, context, mapView, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            1 -> {
                val map = first as MutableState<MapLibreMap?>
                val query = second as MutableState<String>
                val context = third as Context
                val mapView = fourth as MapView
                map.value?.let { map ->
                    query.value.trim().takeIf(String::isNotEmpty)?.let { text ->
                        val onFound = { lat: Double, lon: Double -> flyTo(mapView, map, lat, lon) }
                        try {
                            val g = Geocoder(context)
                            // From API 33 the listener-based geocode is used; older versions call
                            // the blocking getFromLocationName on a new thread, asking for at most
                            // 1 result; its failure there is ignored the same way.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) g.getFromLocationName(text, 1, GeocodeResultListener(onFound))
                            else Thread { try { g.getFromLocationName(text, 1) } catch (e: Exception) { null }?.firstOrNull()?.let { onFound(it.latitude, it.longitude) } }.start()
                        } catch (e: Exception) {
                            // ignored: the map stays where it is
                        }
                    }
                }
            }

            0 -> {
                // Stage the place's route as the saved walk and start the walk service.
                val place = first as MerchantPlace
                val alt = second as Entrance
                val context = third as Context
                val onDone = fourth as () -> Unit
                // The walk id joins place id and entrance label, so each entrance of one place is
                // its own saved walk.
                TrailStore.startSavedWalk(SavedWalk(
                    "${place.id}:${alt.label}",
                    "${place.name} · ${alt.label}",
                    alt.points,
                    0.0,
                    alt.distanceM,
                    0,
                ), true)
                // The walk is staged before the service starts, then onDone runs.
                CircleScreens.startWalkService(context)
                onDone()
            }

            else -> {
                // Convert the drawn screen points to coordinates; a simplified path of at least 3 points becomes the route.
                val map = first as MutableState<MapLibreMap?>
                val picks = second as MutableState<List<Offset>>
                val route = third as MutableState<List<LatLng>>
                val drawing = fourth as MutableState<Boolean>
                map.value?.let { map ->
                    val points = picks.value.map {
                        // Each pick is a screen Offset, turned into a screen PointF.
                        val at = map.projection.fromScreenLocation(PointF(it.x, it.y))
                        LatLng(at.latitude, at.longitude)
                    }
                    // The picks are simplified with a tolerance of 8.0 before the size check, so a
                    // short or straight stroke can shrink below 3 points and be dropped.
                    val simplified = Nav.simplifyPath(points, 8.0)
                    // Under 3 points the route and drawing mode stay as they were; only the picks
                    // are cleared.
                    if (simplified.size >= 3) {
                        route.value = simplified
                        drawing.value = false
                    }
                }
                // Picks are cleared even when the map is null or the path is rejected, so every
                // stroke starts fresh.
                picks.value = listOf()
            }
        }
    }
}
