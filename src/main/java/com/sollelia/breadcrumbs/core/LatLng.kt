package com.sollelia.breadcrumbs.core

/** Pure-core coordinate: lat/lng. */
data class LatLng(val lat: Double, val lng: Double)
