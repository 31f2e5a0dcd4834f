package com.sollelia.breadcrumbs.core

/** Transient dwell bookkeeping for [VisitDetector]. */
data class VisitProgress(
    /** First fix of the current run — the radius reference. */
    val anchor: LatLng,
    val startedAt: Double,
    /** Time of the latest fix in the run. */
    val lastSeenAt: Double,
    val fixCount: Int
)
