/*
 * Holds a named zone as a centre and radius, optionally with a list of points.
 */
package app.ui

import com.sollelia.breadcrumbs.core.LatLng

data class SafeZone(
    val id: String,
    val name: String,
    val lat: Double,
    val lng: Double,
    val radiusM: Double,
    val points: List<LatLng>?,
)
