package app.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import com.sollelia.breadcrumbs.core.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrailMapTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first search that returns the first MapView under v, or null if there is none.
     */
    private fun findMap(v: View): MapView? =
        v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findMap(g.getChildAt(it)) } }

    @Test
    fun drawsTrailAndHomeAndFollowsCentreOnlyBeyondHalfAMetre() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val home = LatLng(48.8566, 2.3522)
        val crumbs = listOf(LatLng(48.8570, 2.3530), LatLng(48.8575, 2.3540), LatLng(48.8580, 2.3550))
        val center = mutableStateOf(home)
        activity.setContent { TrailMap(center.value, crumbs, home) }
        idle()
        var map: MapLibreMap? = null
        findMap(activity.window.decorView)!!.getMapAsync { map = it }
        val style = map!!.style!!

        // The trail source holds a single LineString in crumb order. GeoJSON points are longitude
        // first.
        val line = style.getSourceAs<GeoJsonSource>("bc-trail")!!.querySourceFeatures(null).single().geometry() as LineString
        assertEquals(crumbs.map { Point.fromLngLat(it.lng, it.lat) }, line.coordinates())
        // One feature for each crumb.
        assertEquals(3, style.getSourceAs<GeoJsonSource>("bc-crumbs")!!.querySourceFeatures(null).size)
        assertEquals(Point.fromLngLat(home.lng, home.lat), style.getSourceAs<GeoJsonSource>("bc-home")!!.querySourceFeatures(null).single().geometry())
        val target = map!!.cameraPosition.target
        assertEquals(home.lat, target.latitude, 1e-9)
        assertEquals(home.lng, target.longitude, 1e-9)

        // About 0.3 m north: the camera stays where it was.
        center.value = LatLng(home.lat + 0.000003, home.lng)
        idle()
        assertEquals(home.lat, map!!.cameraPosition.target.latitude, 1e-9)

        // About 11 m north: the camera follows.
        center.value = LatLng(home.lat + 0.0001, home.lng)
        idle()
        assertEquals(home.lat + 0.0001, map!!.cameraPosition.target.latitude, 1e-9)
    }

    @Test
    fun leavingCompositionDestroysTheMapView() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val home = LatLng(48.8566, 2.3522)
        val shown = mutableStateOf(true)
        activity.setContent { if (shown.value) TrailMap(home, emptyList(), home) }
        idle()
        var map: MapLibreMap? = null
        findMap(activity.window.decorView)!!.getMapAsync { map = it }
        assertTrue(map!!.style != null)

        shown.value = false
        idle()
        // Once the MapView is destroyed, the map object it handed out reports no style.
        assertNull(map!!.style)
    }

    @Test
    fun switchingToSatelliteLoadsTheRasterStyleWithTheTrailLayersAgain() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val home = LatLng(48.8566, 2.3522)
        val crumbs = listOf(LatLng(48.8570, 2.3530), LatLng(48.8575, 2.3540))
        val satellite = mutableStateOf(false)
        activity.setContent { TrailMap(home, crumbs, home, satellite = satellite.value) }
        idle()
        var map: MapLibreMap? = null
        findMap(activity.window.decorView)!!.getMapAsync { map = it }
        assertEquals("https://tiles.openfreemap.org/styles/liberty", map!!.style!!.uri)

        satellite.value = true
        idle()
        val style = map!!.style!!
        // The satellite style uses a raster source. The trail source must be added again after the
        // style is swapped.
        assertTrue(style.json.contains("\"type\":\"raster\""))
        val line = style.getSourceAs<GeoJsonSource>("bc-trail")!!.querySourceFeatures(null).single().geometry() as LineString
        assertEquals(crumbs.map { Point.fromLngLat(it.lng, it.lat) }, line.coordinates())
    }
}
