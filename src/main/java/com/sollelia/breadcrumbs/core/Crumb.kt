package com.sollelia.breadcrumbs.core

/**
 * A crumb pin — a place recorded with its timestamp and accuracy.
 * `consumed` marks a pin that has already been handled.
 */
data class Crumb(
    val id: String,
    val lat: Double,
    val lng: Double,
    val timestamp: Double,
    val accuracy: Double,
    val consumed: Boolean = false,
) {
    /**
     * Computed on each access, so it always matches lat and lng.
     */
    val point: LatLng get() = LatLng(lat, lng)
}
