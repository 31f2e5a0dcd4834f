package com.sollelia.breadcrumbs.core

/** A position with its timestamp [t]. */
data class TimedPoint(val lat: Double, val lng: Double, val t: Double) {
    /**
     * Computed getter: each access builds a new LatLng without t.
     */
    val point: LatLng get() = LatLng(lat, lng)
}
