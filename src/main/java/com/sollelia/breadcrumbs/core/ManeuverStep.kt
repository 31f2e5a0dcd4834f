package com.sollelia.breadcrumbs.core

/** A turn step at a point, with its distance from the start and turn angle. */
data class ManeuverStep(
    val atIndex: Int,
    val point: LatLng,
    val maneuver: Maneuver,
    val distanceFromStartM: Double,
    val turnDeg: Double,
)
