package com.sollelia.breadcrumbs.core

import kotlin.math.ceil

/** Patterns in the walk history: dayparts, typical length, totals and distance milestones. */
object WalkRhythms {
    /** The history keeps at most this many walks. */
    const val maxWalks = 200

    /** Patterns (typical duration, favourite daypart) need at least this many walks. */
    const val minWalksForPattern = 3

    /** Lifetime distance milestones, metres. */
    val milestonesM = listOf(1_000.0, 5_000.0, 10_000.0, 21_097.0, 42_195.0, 100_000.0, 250_000.0, 500_000.0, 1_000_000.0)

    /**
     * progress is the fraction of targetM covered so far, below 1.
     */
    data class Milestone(val targetM: Double, val progress: Double)

    /** Adds [walk] as the newest entry (first), keeping the newest [maxWalks]. */
    fun append(walk: WalkStat, walks: List<WalkStat>): List<WalkStat> = (listOf(walk) + walks).take(maxWalks)

    /**
     * Hours 22 to 4 fall to "night", across midnight.
     */
    fun daypart(hour: Int): String = when (hour) {
        in 5..11 -> "morning"
        in 12..16 -> "afternoon"
        in 17..21 -> "evening"
        else -> "night"
    }

    /** Median duration, or null with too few walks. */
    fun typicalDurationS(walks: List<WalkStat>): Double? {
        if (walks.size < minWalksForPattern) return null
        val d = walks.map { it.durationS }.sorted()
        // Median: with [10, 20, 30, 40] the mid index is 2, giving (20 + 30) / 2 = 25.
        val mid = d.size / 2
        return if (d.size % 2 == 1) d[mid] else (d[mid - 1] + d[mid]) / 2
    }

    /** The daypart most walks ended in (the earlier-listed on a tie), or null with too few walks. */
    fun favoriteDaypart(walks: List<WalkStat>): String? {
        if (walks.size < minWalksForPattern) return null
        // Counts keep first-seen order and maxByOrNull takes the first maximum, so a tie goes to
        // the daypart met first in the list, newest walk first.
        return walks.groupingBy { daypart(it.endedAtHour) }.eachCount().maxByOrNull { it.value }?.key
    }

    /**
     * Null for an empty history.
     */
    fun longestWalkM(walks: List<WalkStat>): Double? = walks.maxOfOrNull { it.distanceM }

    /**
     * 0.0 for an empty history.
     */
    fun totalTimeS(walks: List<WalkStat>): Double = walks.sumOf { it.durationS }

    /** The next milestone above [lifetimeM] and how far along it is, or null past the last. */
    fun nextMilestone(lifetimeM: Double): Milestone? =
        milestonesM.firstOrNull { it > lifetimeM }?.let { Milestone(it, lifetimeM / it) }

    /** A safety-timer length for a walk that usually takes [typicalS]: half as long again, rounded up to 5 min. */
    fun suggestedTimerMinutes(typicalS: Double): Int = maxOf(5, (ceil(typicalS * 1.5 / 60 / 5) * 5).toInt())
}
