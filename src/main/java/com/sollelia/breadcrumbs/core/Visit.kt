package com.sollelia.breadcrumbs.core

/**
 * One stationary visit — emitted when the tracker leaves a dwell
 * ([VisitDetector] decides).
 */
data class Visit(
    /** Anchor of the dwell: the first fix of the run. */
    val center: LatLng,
    val dwellS: Double,
    val endedAt: Double
)
