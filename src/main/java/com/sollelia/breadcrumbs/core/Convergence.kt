package com.sollelia.breadcrumbs.core

import kotlin.math.roundToInt

/**
 * Find Friend / converge math. No sensors here — the pure geometry only.
 */
object Convergence {
    /**
     * Constants are metres (M suffix) or seconds (S suffix); trendDeadbandM keeps GPS jitter from
     * flipping the trend.
     */
    const val proximityMetM = 8.0
    const val staleAfterS = 15.0
    const val trailMaxAgeS = 90.0
    const val trailMaxPoints = 40
    const val trendDeadbandM = 3.0
    const val publishMinMoveM = 6.0
    const val publishMaxGapS = 5.0

    fun distanceM(a: LatLng, b: LatLng): Double = Geo.distanceM(a, b)

    /** Bearing relative to your heading, normalised to [0,360); 0 = dead ahead. */
    fun relativeBearing(myPos: LatLng, headingDeg: Double, peerPos: LatLng): Double =
        Geo.normalizeDeg(Geo.bearing(myPos, peerPos) - headingDeg)

    fun compassLabel(deg: Double): String {
        val dirs = listOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
        // Each label covers 45 degrees; 350 rounds to index 8, and the modulo wraps it back to N.
        return dirs[(Geo.normalizeDeg(deg) / 45).roundToInt() % 8]
    }

    /**
     * A change must exceed 3 m either way; 20 to 18 stays STEADY, 20 to 16 is CLOSER.
     */
    fun trend(previousM: Double?, currentM: Double): ConvergeTrend = when {
        previousM == null -> ConvergeTrend.STEADY
        currentM < previousM - trendDeadbandM -> ConvergeTrend.CLOSER
        currentM > previousM + trendDeadbandM -> ConvergeTrend.FARTHER
        else -> ConvergeTrend.STEADY
    }

    /** Have we met? True when within [proximityMetM] of each other. */
    fun haveMet(a: LatLng, b: LatLng): Boolean = Geo.distanceM(a, b) <= proximityMetM

    /** True when the last sighting is older than [staleAfterS]. */
    fun isStale(lastSeenS: Double, nowS: Double): Boolean = nowS - lastSeenS > staleAfterS

    /** Publish when there is no prior point, enough time has passed, or we moved far enough. */
    fun shouldPublish(last: TimedPoint?, candidate: LatLng, nowS: Double): Boolean {
        val p = last ?: return true
        // Time is checked first, so a stationary device still publishes at least every 5 s.
        if (nowS - p.t >= publishMaxGapS) return true
        return Geo.distanceM(p.point, candidate) >= publishMinMoveM
    }

    fun pruneTrail(points: List<TimedPoint>, nowS: Double): List<TimedPoint> {
        // Age filtering runs before the count cap; takeLast keeps the newest points, assuming
        // oldest-first order.
        val kept = points.filter { nowS - it.t <= trailMaxAgeS }
        return if (kept.size > trailMaxPoints) kept.takeLast(trailMaxPoints) else kept
    }
}
