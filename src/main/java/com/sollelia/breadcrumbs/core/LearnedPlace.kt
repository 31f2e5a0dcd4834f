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
     * Presumably these are the stages of a place proposal, but no transitions are shown here.
     */
    enum class State { LEARNING, SUGGESTED, DISMISSED, ADOPTED }
}
