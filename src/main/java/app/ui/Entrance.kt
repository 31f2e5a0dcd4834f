package app.ui

import com.sollelia.breadcrumbs.core.LatLng

/** One candidate entrance. */
data class Entrance(
    val label: String,
    val points: List<LatLng>,
    val distanceM: Double,
)
