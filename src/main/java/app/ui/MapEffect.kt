package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.sollelia.breadcrumbs.core.LatLng
import org.maplibre.android.maps.MapLibreMapOptions
import org.maplibre.android.maps.MapView

/** The map view, started and resumed while it is in composition. */
@Composable
internal fun MapEffect(
    center: LatLng,
    trail: List<LatLng>,
    home: LatLng?,
    modifier: Modifier = Modifier,
    drawBreadcrumbs: Boolean = false,
    coast: Boolean = false,
    speed: Double = 0.0,
    distance: Double = 0.0,
    eyesVisible: Boolean = false,
    hudLive: Boolean = false,
    makeThisHome: Boolean = false,
) {
    val c = LocalContext.current
    // The view is created once per composition and reused on recomposition, so later changes to
    // center, trail or home do not reach it here.
    val mapView = remember {
        MapView(c, MapLibreMapOptions.createFromAttributes(c).apply {
            // Texture mode draws the map into a TextureView, which lets it be clipped to rounded
            // corners like any other view.
            textureMode(true)
            attributionEnabled(false); logoEnabled(false); rotateGesturesEnabled(false); tiltGesturesEnabled(false)
        })
    }
    androidx.compose.runtime.DisposableEffect(mapView) {
        // The MapView is not tied to an activity lifecycle, so it is started and resumed by hand
        // on entry and paused on disposal.
        mapView.onStart(); mapView.onResume()
        onDispose {
            MapPauseAction(mapView, pausing = true)
        }
    }
    AndroidView(
        modifier = modifier,
        factory = { mapView },
    )
}
