package com.sollelia.breadcrumbs.core

/**
 * Pure trail logic. Gates the breadcrumb drop rate, filters implausible
 * GPS fixes, and computes the adaptive arrival radius. No Android
 * framework imports.
 */
object TrailLogic {
    /** Base arrival radius, metres. */
    const val arrivalRadiusM = 12.0

    /** Hard upper bound however wide the radius expands on a bad fix. */
    const val arrivalRadiusMaxM = 25.0

    /** Fixes worse than this horizontal accuracy (metres) are ignored. */
    const val maxAccuracyM = 35.0

    /** Fixes implying a faster speed (m/s) than this since the previous fix are rejected. */
    const val maxWalkSpeedMS = 10.0

    /** Drop a crumb once the hiker has moved this many metres. */
    const val dropDistanceM = 10.0

    /** …or this many seconds on the spot, once they've crept a few metres. */
    const val dropIntervalS = 5.0
    /**
     * Movement required before the timed drop applies.
     */
    const val minMoveForTimedDropM = 4.0

    /** A fix older than this is discarded as a stale cached location. */
    const val maxFixAgeS = 10.0

    /**
     * Time is in seconds, matching the fix times compared against it.
     */
    data class PrevFix(val point: LatLng, val time: Double)

    /** Is a fix plausible, recent-enough, and accurate-enough to use? */
    fun acceptFix(
        prev: PrevFix?,
        point: LatLng,
        accuracy: Double,
        fixTime: Double,
        now: Double
    ): Boolean {
        if (!accuracyOk(accuracy)) return false
        /**
         * Stale cached fixes are dropped before the speed check, so an old location never sets a
         * speed against the previous fix.
         */
        if (now - fixTime > maxFixAgeS) return false
        if (prev != null && fixTime > prev.time) {
            // A floor of 0.1 s keeps the division finite even for near-identical timestamps; fixes
            // not newer than the previous one skip the speed check entirely.
            val dt = maxOf(fixTime - prev.time, 0.1)
            if (Geo.distanceM(prev.point, point) / dt > maxWalkSpeedMS) return false
        }
        return true
    }

    /**
     * Zero or negative accuracy means no usable estimate, so it is rejected as well.
     */
    fun accuracyOk(accuracy: Double): Boolean =
        accuracy > 0 && accuracy <= maxAccuracyM

    /** Effective arrival radius: grows modestly with fix accuracy, capped. */
    fun adaptiveArrivalRadius(accuracy: Double): Double =
        minOf(maxOf(arrivalRadiusM, accuracy * 1.3), arrivalRadiusMaxM)

    /** How many ordered targets the hiker has reached, in order, from here. */
    fun countReached(pos: LatLng, targets: List<LatLng>, radius: Double = arrivalRadiusM): Int {
        var idx = 0
        // Counting stops at the first target outside the radius, so a later target reached out of
        // order is not counted.
        while (idx < targets.size && Geo.distanceM(pos, targets[idx]) <= radius) idx++
        return idx
    }

    /**
     * Zero or one crumb gives no segment, so the length is 0.
     */
    fun pathLengthM(crumbs: List<Crumb>): Double =
        if (crumbs.size <= 1) 0.0
        else (1 until crumbs.size).sumOf { Geo.distanceM(crumbs[it - 1].point, crumbs[it].point) }

    /**
     * Should a new crumb be dropped at [at] given the last kept crumb [last]?
     */
    fun shouldDrop(last: Crumb?, at: LatLng, now: Double): Boolean {
        if (last == null) return true
        val d = Geo.distanceM(last.point, at)
        if (d >= dropDistanceM) return true
        // A hiker creeping slowly still leaves a crumb every 5 s once 4 m away, while GPS jitter
        // under 4 m never drops one.
        if (d >= minMoveForTimedDropM && now - last.timestamp >= dropIntervalS) return true
        return false
    }
}
