package com.sollelia.breadcrumbs.core

/** A place proposed from repeated stops. */
data class LearnedPlace(
    val id: String,
    val centroid: LatLng,
    val visitCount: Int,
    val totalDwellS: Double,
    val lastVisitAt: Double,
    val state: State,
) {
    /**
     * Learning, then suggested once the visits cross the thresholds; then dismissed or adopted.
     */
    enum class State { LEARNING, SUGGESTED, DISMISSED, ADOPTED }
}
