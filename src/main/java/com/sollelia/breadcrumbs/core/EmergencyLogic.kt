package com.sollelia.breadcrumbs.core

import kotlin.math.ceil

/**
 * Emergency SOS pure decisions.
 */
object EmergencyLogic {

    /** Seconds between an Activate tap and the first crumb — the bail-out window. */
    const val cancelWindowS = 5.0

    /** Minimum gap between crumbs while active. */
    const val publishGapS = 20.0

    /** Trail cap: maximum age in seconds and maximum number of crumbs kept. */
    const val trailWindowS = 900.0
    /**
     * Keeps 15 minutes of crumbs; at one crumb per 20 s that is at most 45, so the 80 cap only
     * bites if crumbs arrive faster.
     */
    const val trailCap = 80

    /** Seconds the stand-down button must be held. */
    const val standDownHoldS = 2.0

    /**
     * Ordered high to low, so a drop straight from 30 to 4 reports 20, not 5.
     */
    val batteryThresholds: List<Int> = listOf(20, 10, 5)

    /** Absolute time the alert actually goes live. */
    fun armAt(baseS: Double): Double = baseS + cancelWindowS

    /**
     * Rounds up, so 0.2 s left still shows 1; never negative once past arming.
     */
    fun countdownRemaining(startS: Double, nowS: Double): Int =
        maxOf(0, ceil(armAt(startS) - nowS).toInt())

    /** True once the stand-down button has been held long enough to count. */
    fun holdComplete(startS: Double, nowS: Double): Boolean =
        nowS - startS >= standDownHoldS

    /** Search radius: the accuracy scaled by the factor, clamped to 50–2000 m. */
    fun searchRadiusM(factor: Double, accuracyM: Double?): Double {
        // A missing or tiny accuracy is treated as 1.5 m; with factor 10 that gives 15, raised to
        // the 50 m floor.
        val acc = maxOf(1.5, accuracyM ?: 1.5)
        return minOf(2000.0, maxOf(50.0, acc * factor))
    }

    /** True when we may publish another crumb. */
    fun shouldPublish(lastPublishedS: Double?, nowS: Double): Boolean {
        val last = lastPublishedS ?: return true
        return nowS - last >= publishGapS
    }

    /**
     * The first threshold (in list order) crossed going from the previous level
     * to the current one, or null. Only a crossing counts, not a level that was
     * already at or below the threshold.
     */
    fun batteryAlert(prev: Int?, curr: Int): Int? {
        // With no previous reading there is nothing to cross, so the first sample never alerts.
        val p = prev ?: return null
        for (t in batteryThresholds) {
            if (curr <= t && p > t) return t
        }
        return null
    }

    /** Keep only the recent, capped window of crumbs. */
    fun pruneTrail(points: List<TimedPoint>, nowS: Double): List<TimedPoint> {
        val kept = points.filter { nowS - it.t <= trailWindowS }
        return if (kept.size > trailCap) kept.takeLast(trailCap) else kept
    }
}
