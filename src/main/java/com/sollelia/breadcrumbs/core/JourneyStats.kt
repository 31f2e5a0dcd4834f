/*
 * Journey totals; steps and caloriesEst may be null, the rest always set.
 */
package com.sollelia.breadcrumbs.core

data class JourneyStats(
    val distanceM: Double,
    val durationS: Double,
    val crumbsRetraced: Int,
    val steps: Int?,
    val caloriesEst: Double?,
)
