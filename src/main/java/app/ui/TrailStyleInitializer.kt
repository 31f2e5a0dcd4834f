/*
 * Runs when the map style finishes loading. It registers three empty GeoJSON sources and adds four
 * layers that draw them: a line for the trail, dots for the crumbs, and a ring with a center dot
 * for home. Layers stack in the order they are added, so the home marker draws above the crumbs
 * and the trail. It then fills the sources through updateTrail and sets loadedState to true last.
 */
package app.ui

import android.graphics.Color
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toArgb
import com.sollelia.breadcrumbs.core.LatLng
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory.circleColor
import org.maplibre.android.style.layers.PropertyFactory.circleOpacity
import org.maplibre.android.style.layers.PropertyFactory.circleRadius
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeColor
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeWidth
import org.maplibre.android.style.layers.PropertyFactory.lineCap
import org.maplibre.android.style.layers.PropertyFactory.lineColor
import org.maplibre.android.style.layers.PropertyFactory.lineJoin
import org.maplibre.android.style.layers.PropertyFactory.lineWidth
import org.maplibre.android.style.sources.GeoJsonSource
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * Holds the values captured when it is built. crumbs is untyped here and goes to updateTrail
 * unchanged.
 */
class TrailStyleInitializer(
    private val palette: AppPalette,
    private val trailColor: ComposeColor,
    private val crumbs: List<*>,
    private val home: LatLng?,
    private val showHome: Boolean,
    private val loadedState: MutableState<Boolean>
) : Style.OnStyleLoaded {

    override fun onStyleLoaded(style: Style) {
        // Each layer below names one of these source ids, so the sources are added first.
        style.addSource(GeoJsonSource("bc-trail"))
        style.addSource(GeoJsonSource("bc-crumbs"))
        style.addSource(GeoJsonSource("bc-home"))
        style.addLayer(LineLayer("bc-trail-l", "bc-trail").apply {
            setProperties(
                lineColor(trailColor.toArgb()),
                lineWidth(4f),
                lineCap("round"),
                lineJoin("round"),
            )
        })
        style.addLayer(CircleLayer("bc-crumbs-l", "bc-crumbs").apply {
            setProperties(
                circleColor(Color.parseColor("#E0A44C")),
                circleRadius(4.5f),
            )
        })
        style.addLayer(CircleLayer("bc-home-l", "bc-home").apply {
            setProperties(
                circleColor(Color.WHITE),
                circleOpacity(0.7f),
                circleRadius(13f),
                circleStrokeColor(palette.accent.toArgb()),
                circleStrokeWidth(3f),
            )
        })
        // This second layer on the bc-home source draws a 5-radius accent dot over the 13-radius
        // translucent ring, giving a centered home marker.
        style.addLayer(CircleLayer("bc-home-dot", "bc-home").apply {
            setProperties(
                circleColor(palette.accent.toArgb()),
                circleRadius(5f),
            )
        })
        updateTrail(style, crumbs, home, showHome)
        // Set only after the sources, layers and data are in place, so observers of loadedState
        // never see a half-built style.
        loadedState.value = true
    }
}
