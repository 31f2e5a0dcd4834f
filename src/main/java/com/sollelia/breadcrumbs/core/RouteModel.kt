package com.sollelia.breadcrumbs.core

/**
 * Turn-by-turn route snapshot: the polyline, the distance along it at each vertex, and the maneuver steps.
 */
data class RouteModel(
    val points: List<LatLng>,     // route polyline
    val cumulative: List<Double>, // cumulative distance at each vertex
    val steps: List<ManeuverStep>,
    val totalM: Double,           // whole route distance
)
