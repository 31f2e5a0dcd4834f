package com.sollelia.breadcrumbs.core

/** A walk the user explicitly saved to replay. */
data class SavedWalk(
    val id: String,
    val name: String,
    val points: List<LatLng>,
    val createdAt: Double,
    val distanceM: Double,
    val timesWalked: Int,
)
