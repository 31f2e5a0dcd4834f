package com.sollelia.breadcrumbs.core

/**
 * Pure stationary-visit detector. Takes the filtered fix stream and decides:
 * a run of fixes all within [radiusM] of the run's anchor, lasting
 * [minVisitS]+ of observed time, is a **visit**. Movement (a fix outside the
 * radius) or too long a silent gap ends the dwell. No Android/framework
 * imports.
 */
object VisitDetector {
    /** Every fix within this of the run's anchor is still "the same spot". */
    const val radiusM = 150.0

    /** Minimum dwell to count as a visit. */
    const val minVisitS = 300.0

    /** Longer than this with no accepted fix, the dwell is over:
     *  report it if it qualifies, else discard. */
    const val maxGapS = 600.0

    /**
     * Fold one accepted fix into the running [progress]; returns the updated
     * progress plus any [Visit] that just ended (silence gap or the fix
     * leaving the radius). The fix that closes a run also anchors the next
     * one.
     */
    fun accept(
        progress: VisitProgress?,
        at: LatLng,
        time: Double
    ): Pair<VisitProgress, Visit?> {
        if (progress == null) {
            // The first fix opens a run with zero dwell.
            return VisitProgress(at, time, time, 1) to null
        }
        // Silence gap — report what the old dwell earned, start fresh here.
        if (time - progress.lastSeenAt > maxGapS) {
            // Gap time is not credited to the old dwell: its length ends at its last fix, not at
            // this one.
            return VisitProgress(at, time, time, 1) to completed(progress)
        }
        // Distance is always measured from the anchor, not the last fix, so slow drift ends a run
        // once it exceeds 150 m.
        return if (Geo.distanceM(progress.anchor, at) <= radiusM) {
            progress.copy(lastSeenAt = time, fixCount = progress.fixCount + 1) to null
        } else {
            // Movement ends the run; the moving fix anchors the next one.
            VisitProgress(at, time, time, 1) to completed(progress)
        }
    }

    /** Flush any open dwell. */
    fun finish(progress: VisitProgress?): Visit? =
        progress?.let { completed(it) }

    private fun completed(p: VisitProgress): Visit? {
        // A dwell lasts from the first to the last fix of the run; a single fix gives 0 and never
        // qualifies.
        val dwell = p.lastSeenAt - p.startedAt
        if (dwell < minVisitS) return null
        return Visit(center = p.anchor, dwellS = dwell, endedAt = p.lastSeenAt)
    }
}
