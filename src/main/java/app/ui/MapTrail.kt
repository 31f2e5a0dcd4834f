package app.ui

import com.sollelia.breadcrumbs.core.LatLng
import org.maplibre.android.maps.Style
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * Fills the sources that TrailStyleInitializer added: the trail line and the crumb points from
 * [crumbs] (LatLng, in walking order), and the home point when [showHome] and a home is set.
 */
internal fun updateTrail(style: Style, crumbs: List<*>, home: LatLng?, showHome: Boolean) {
    // GeoJSON points take longitude first, so each LatLng is flipped. An element that is not a
    // LatLng throws ClassCastException.
    val points = crumbs.map { (it as LatLng).let { p -> Point.fromLngLat(p.lng, p.lat) } }
    // A source missing from the style is skipped without error.
    style.getSourceAs<GeoJsonSource>("bc-trail")?.setGeoJson(Feature.fromGeometry(LineString.fromLngLats(points)))
    style.getSourceAs<GeoJsonSource>("bc-crumbs")?.setGeoJson(FeatureCollection.fromFeatures(points.map { Feature.fromGeometry(it) }))
    // Setting an empty collection clears a home point shown earlier.
    val homePoints = if (showHome && home != null) listOf(Feature.fromGeometry(Point.fromLngLat(home.lng, home.lat))) else emptyList()
    style.getSourceAs<GeoJsonSource>("bc-home")?.setGeoJson(FeatureCollection.fromFeatures(homePoints))
}
