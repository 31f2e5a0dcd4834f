package com.sollelia.breadcrumbs.core

/** One finished walk in the history (walks.json); times in seconds, [endedAtHour] 0-23. */
data class WalkStat(
    val distanceM: Double,
    val durationS: Double,
    val steps: Int?,
    val endedAtHour: Int,
    val savedWalkId: String?,
    val endedAt: Double?,
)
