package com.sollelia.breadcrumbs.core

/** Immutable snapshot of one trail run. */
data class TrailState(
    val home: LatLng?,
    val crumbs: List<Crumb>,
    val startedAt: Double?,
    val finishedAt: Double?,
    val phase: Phase
)
