/*
 * Decides whether to nudge after a stop that followed walking: stillDurationS measures how long
 * samples stayed within 18 m of the latest, and shouldNudge needs 300 s of that, armed false, and
 * walking speed in the 150 s before. appendCapped bounds the history by age and count.
 */
package com.sollelia.breadcrumbs.core

/** Curation thresholds + nudge predicate. Pure logic. */
object GuardianLogic {
    const val stillThresholdS = 300.0
    const val walkWindowS = 150.0
    const val minWalkSpeedMps = 0.6
    const val driftLimitM = 18.0
    const val maxSampleAgeS = 1800.0

    fun appendCapped(s: GuardianSample, to: List<GuardianSample>, maxCount: Int = 600): List<GuardianSample> {
        // Keeps samples less than 1800 s older than the new one.
        val kept = to.filter { s.t - it.t < maxSampleAgeS }
        val combined = (kept + s).toMutableList()
        if (combined.size > maxCount) {
            val drop = combined.size - maxCount
            // Trims from the front, keeping the last maxCount entries.
            repeat(drop) { combined.removeAt(0) }
        }
        return combined
    }

    fun shouldNudge(samples: List<GuardianSample>, now: Double, armed: Boolean): Boolean {
        if (armed) return false
        val stillS = stillDurationS(samples, now)
        if (stillS < stillThresholdS) return false
        return wasWalking(now - stillS, samples)
    }

    /** How long the current position has been drift-contained. Anchor = earliest sample in the still run. */
    fun stillDurationS(samples: List<GuardianSample>, now: Double): Double {
        val latest = samples.lastOrNull() ?: return 0.0
        if (samples.size < 2) return 0.0
        var anchorT = latest.t
        for (s in samples.asReversed()) {
            // Scans back from the newest sample; the first one over 18 m away ends the still run.
            if (Geo.distanceM(s.point, latest.point) <= driftLimitM) anchorT = s.t else break
        }
        return now - anchorT
    }

    fun wasWalking(beforeT: Double, samples: List<GuardianSample>): Boolean {
        val win = samples.filter { it.t < beforeT && it.t >= beforeT - walkWindowS }
        if (win.size < 2) return false
        val first = win.first()
        val last = win.last()
        val dt = last.t - first.t
        if (dt <= 0) return false
        var dist = 0.0
        for (i in 1 until win.size) dist += Geo.distanceM(win[i - 1].point, win[i].point)
        // Path length over elapsed time: 100 m in 150 s gives 0.67 m/s, which counts as walking.
        return (dist / dt) >= minWalkSpeedMps
    }
}
