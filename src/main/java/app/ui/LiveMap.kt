package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.sollelia.breadcrumbs.core.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView

/**
 * A street map centred on [target] with [overlay] drawn over it (RouteOverlayDrawer, TrailRenderer,
 * SketchOverlay, ...). The map is set up by MapStyleSetup [mode]: 0 a still preview at zoom 15.5,
 * 1 movable (no tilt) at zoom 15.5, 2 movable at zoom 15.2 ([target] required). [mapState] gets the
 * map once ready and [events] counts camera moves, idles and style loads, so an overlay that reads
 * it is redrawn as the map moves.
 */
@Composable
fun LiveMap(
    target: LatLng?,
    mode: Int,
    modifier: Modifier = Modifier,
    mapState: MutableState<MapLibreMap?> = remember { mutableStateOf(null) },
    events: MutableIntState = remember { mutableIntStateOf(0) },
    overlay: ((DrawScope) -> Any?)? = null,
) {
    val c = LocalContext.current
    // remember keeps one MapView for the life of this composition, and both effects are keyed on
    // it, so each runs once.
    val mapView = remember { MapView(c) }
    // Because the effect is keyed only on mapView, target and mode are read once, at first
    // composition.
    LaunchedEffect(mapView) { mapView.getMapAsync(MapStyleSetup(target, mapState, events, mode)) }
    DisposableEffect(mapView) {
        // The MapView lifecycle is driven here rather than by the activity. It is started and
        // resumed on entry and paused, stopped and destroyed, in that order, on leaving.
        mapView.onStart(); mapView.onResume()
        onDispose { mapView.onPause(); mapView.onStop(); mapView.onDestroy() }
    }
    Box(modifier) {
        AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())
        // The Canvas is drawn above the map at the same size. With no overlay, nothing is drawn
        // over the map.
        if (overlay != null) Canvas(Modifier.matchParentSize()) { overlay(this) }
    }
}

/**
 * The map of what the circle receives: centred on the last fix, with the accuracy circle, the
 * trail, the heading arrow and, once the update is over a minute old, the red ring of how far the
 * person could be by now (RouteOverlayDrawer).
 */
@Composable
fun BreadcrumbMap(state: SosUi, secondsSinceUpdate: Double, modifier: Modifier = Modifier) {
    val mapState = remember { mutableStateOf<MapLibreMap?>(null) }
    val events = remember { mutableIntStateOf(0) }
    val palette = AppColorsLocal.current
    // Mode 1 gives a movable map at zoom 15.5.
    LiveMap(
        state.lastFix, 1, modifier, mapState, events,
        RouteOverlayDrawer(state.lastFix, state, secondsSinceUpdate, palette, events, mapState),
    )
}
