package app.ui

import android.view.Gravity
import org.maplibre.android.camera.CameraUpdateFactory
import com.sollelia.breadcrumbs.R
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.LatLng
import org.maplibre.android.camera.CameraPosition
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Map-ready callback: registers the camera listeners, applies the UI settings, moves the
 * camera and loads or refreshes the map style.
 */
class MapScreen(
    val mapView: org.maplibre.android.maps.MapView,
    val mapState: MutableState<org.maplibre.android.maps.MapLibreMap?>,
    val center: LatLng?,
    val zoom: Double,
    val tilt: Double,
    val satellite: Boolean,
    val crumbs: List<Any>,
    val home: LatLng?,
    // Whether the home position is drawn on the map.
    val showHome: Boolean,
    val readyState: MutableState<Boolean>,
    val events: MutableIntState,
    val uiEnabled: Boolean,
    // Passed on to the style-load callback for building the trail layers.
    val palette: AppPalette,
    // Passed on to the style-load callback.
    val trailColor: androidx.compose.ui.graphics.Color,
) : org.maplibre.android.maps.OnMapReadyCallback {

    /**
     * Runs on each map-ready call; the stored center and style tags on the view decide whether
     * this is a first setup or a refresh.
     */
    override fun onMapReady(map: org.maplibre.android.maps.MapLibreMap) {
        // The listeners are registered only while no center has been stored on the view yet.
        if (mapView.getTag(R.id.maplibre_center_tag) == null) {
            map.addOnCameraMoveListener { events.intValue++ }
            map.addOnCameraIdleListener { events.intValue++ }
        }
        mapState.value = map
        val settings = map.uiSettings
        settings.setAllGesturesEnabled(uiEnabled)
        settings.isAttributionEnabled = true
        // Attribution button at the bottom left.
        settings.attributionGravity = Gravity.BOTTOM or Gravity.START
        settings.isLogoEnabled = false
        settings.isCompassEnabled = false
        // The camera follows the center only when it moved by more than 0.5 meters.
        if (center != null) {
            val prevTarget = mapView.getTag(R.id.maplibre_center_tag) as? LatLng
            val targetLatLng = org.maplibre.android.geometry.LatLng(center.lat, center.lng)
            // Tilt is clamped to 0..60 degrees, so a requested 75 becomes 60 and -10 becomes 0.
            val safeTilt = Math.max(0.0, Math.min(60.0, tilt))
            val cameraPosition = CameraPosition(targetLatLng, zoom, safeTilt, -1.0, null)
            if (prevTarget == null) {
                // First placement jumps straight to the position; later moves ease the camera
                // there.
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                // The center is stored only after the camera moves, so the next call measures
                // drift from where the camera really is.
                mapView.setTag(R.id.maplibre_center_tag, center)
            } else {
                val diff = Geo.distanceM(prevTarget, center)
                // Moves of half a meter or less are ignored, which keeps GPS jitter from nudging
                // the camera on every refresh.
                if (diff > 0.5) {
                    map.easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                    mapView.setTag(R.id.maplibre_center_tag, center)
                }
            }
        }
        // An already loaded style of the same kind is reused; only the trail data is refreshed.
        val styleKey = if (satellite) "sat" else "vec"
        val prevStyle = mapView.getTag(R.id.maplibre_style_tag) as? String
        // Both a loaded style and a matching "sat"/"vec" key are needed; switching satellite on or
        // off forces a full style load.
        if (map.style != null && prevStyle == styleKey) {
            updateTrail(
                map.style!!,
                crumbs,
                home,
                showHome,
            )
            // Ready is set here as well, because the early return skips the style-load callback
            // that would otherwise set it.
            readyState.value = true
            return
        }
        // The key is stored before the load finishes, so a repeat call during loading still takes
        // the full-load path while the style is null.
        mapView.setTag(R.id.maplibre_style_tag, styleKey)
        val styleSpec = if (satellite) {
            org.maplibre.android.maps.Style.Builder().fromJson("{\"version\":8,\"sources\":{\"sat\":{\"type\":\"raster\",\"tiles\":[\"https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}\"],\"tileSize\":256,\"attribution\":\"Esri, Maxar, Earthstar Geographics\"}},\"layers\":[{\"id\":\"sat\",\"type\":\"raster\",\"source\":\"sat\"}]}")
        } else {
            org.maplibre.android.maps.Style.Builder().fromUri("https://tiles.openfreemap.org/styles/liberty")
        }
        map.setStyle(styleSpec, TrailStyleInitializer(palette, trailColor, crumbs, home, showHome, readyState))
    }
}
