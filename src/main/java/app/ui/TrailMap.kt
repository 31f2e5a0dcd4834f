package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.sollelia.breadcrumbs.core.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapLibreMapOptions
import org.maplibre.android.maps.MapView

/** The map view, started and resumed while it is in composition. */
@Composable
internal fun TrailMap(
    center: LatLng,
    trail: List<LatLng>,
    home: LatLng?,
    modifier: Modifier = Modifier,
    satellite: Boolean = false,
    showHome: Boolean = true,
    zoom: Double = 15.5,
    tilt: Double = 0.0,
    compass: Boolean = false,
    followCamera: Boolean = false,
    uiEnabled: Boolean = false,
) {
    val c = LocalContext.current
    // The view is created once per composition and reused on recomposition; later changes to
    // center, trail or home reach it through the update block below.
    val mapView = remember {
        MapView(c, MapLibreMapOptions.createFromAttributes(c).apply {
            // Texture mode draws the map into a TextureView, which lets it be clipped to rounded
            // corners like any other view.
            textureMode(true)
            attributionEnabled(false); logoEnabled(false); rotateGesturesEnabled(false); tiltGesturesEnabled(false)
        })
    }
    // Both start empty on each new composition, with the view.
    val mapState = remember { mutableStateOf<MapLibreMap?>(null) }
    val ready = remember { mutableStateOf(false) }
    // Bumped on camera moves and idles, so overlays drawn over the map follow it.
    val events = remember { mutableIntStateOf(0) }
    val palette = AppColorsLocal.current
    // Keyed on the remembered mapView, so start and destroy each run once per time in composition.
    androidx.compose.runtime.DisposableEffect(mapView) {
        // The MapView is not tied to an activity lifecycle, so it is started and resumed by hand
        // on entry and paused, stopped and destroyed on disposal.
        mapView.onStart(); mapView.onResume()
        onDispose {
            mapView.onPause(); mapView.onStop(); mapView.onDestroy()
        }
    }
    AndroidView(
        modifier = modifier,
        factory = { mapView },
        update = {
            it.getMapAsync(MapScreen(it, mapState, center, zoom, tilt, satellite, trail, home, showHome, ready, events, uiEnabled, palette, palette.trail))
        },
    )
}
