package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class PlaceLearningTest {
    /**
     * The place has id "p" and lastVisitAt 0.
     */
    private fun place(at: LatLng, n: Int, dwell: Double, state: LearnedPlace.State = LearnedPlace.State.LEARNING) =
        LearnedPlace("p", at, n, dwell, 0.0, state)

    @Test
    fun nearbyVisitReinforcesWithRunningCentroidFarVisitStartsNewPlace() {
        val home = place(pt(0.0), 2, 100.0)
        // The centroid is a running mean: (2 * 0 + 90) / 3 = 30 m north and 30 / 3 = 10 m east;
        // dwell adds up to 100 + 50.
        val merged = PlaceLearning.ingest(pt(90.0, 30.0), 50.0, 7.0, listOf(home)).single()
        assertEquals(30.0 / M_PER_DEG, merged.centroid.lat, 1e-12)
        assertEquals(10.0 / M_PER_DEG, merged.centroid.lng, 1e-12)
        assertEquals(3, merged.visitCount)
        assertEquals(150.0, merged.totalDwellS, 1e-9)
        assertEquals(7.0, merged.lastVisitAt, 0.0)
        // 151 m is beyond the merge radius, so a new LEARNING place with one visit is appended at
        // the end.
        val added = PlaceLearning.ingest(pt(151.0), 4000.0, 7.0, listOf(home))
        assertEquals(2, added.size)
        assertEquals(LearnedPlace.State.LEARNING, added[1].state)
        assertEquals(1, added[1].visitCount)
    }

    @Test
    fun firstPlaceInRangeWinsEvenIfAnotherIsCloser() {
        val a = place(pt(0.0), 1, 0.0).copy(id = "a")
        val b = place(pt(200.0), 1, 0.0).copy(id = "b")
        // The fix is 140 m from a and 60 m from b; a comes first in the list, so a takes the
        // visit.
        val out = PlaceLearning.ingest(pt(140.0), 1.0, 0.0, listOf(a, b))
        assertEquals(listOf(2, 1), out.map { it.visitCount })
    }

    @Test
    fun graduatesOnlyWithEnoughVisitsAndDwell() {
        fun after(n: Int, dwell: Double, extra: Double) =
            PlaceLearning.ingest(pt(0.0), extra, 0.0, listOf(place(pt(0.0), n, dwell))).single().state
        // Graduation is judged after the visit is counted: it needs 3 visits and 2700 s of dwell.
        assertEquals(LearnedPlace.State.SUGGESTED, after(2, 2000.0, 700.0))
        assertEquals(LearnedPlace.State.LEARNING, after(2, 2000.0, 699.0))
        assertEquals(LearnedPlace.State.LEARNING, after(1, 5000.0, 700.0))
        // Only LEARNING graduates; a dismissed place stays dismissed.
        val dismissed = place(pt(0.0), 5, 9000.0, LearnedPlace.State.DISMISSED)
        assertEquals(LearnedPlace.State.DISMISSED, PlaceLearning.ingest(pt(0.0), 1.0, 0.0, listOf(dismissed)).single().state)
        val mixed = listOf(place(pt(0.0), 3, 1.0, LearnedPlace.State.SUGGESTED), place(pt(0.0), 3, 1.0))
        // Only SUGGESTED places are pending.
        assertEquals(1, PlaceLearning.pendingSuggestions(mixed).size)
    }

    @Test
    fun markCoveredAdoptsNonDismissedPlacesWithinCoverPlusCluster() {
        val places = listOf(
            place(pt(240.0), 1, 0.0),
            place(pt(260.0), 1, 0.0),
            place(pt(10.0), 1, 0.0, LearnedPlace.State.DISMISSED),
        )
        // 240 m lies within the 100 m cover plus the cluster radius and 260 m does not; the
        // DISMISSED place stays DISMISSED even at 10 m.
        val out = PlaceLearning.markCovered(pt(0.0), 100.0, places).map { it.state }
        assertEquals(listOf(LearnedPlace.State.ADOPTED, LearnedPlace.State.LEARNING, LearnedPlace.State.DISMISSED), out)
    }

    /**
     * This feeds the fixes through VisitDetector in order, collecting the visits it closes and
     * returning the progress still open.
     */
    private fun run(vararg fixes: Pair<LatLng, Double>): Pair<VisitProgress?, List<Visit>> {
        var prog: VisitProgress? = null
        val visits = mutableListOf<Visit>()
        for ((p, t) in fixes) {
            val (next, v) = VisitDetector.accept(prog, p, t)
            prog = next
            v?.let(visits::add)
        }
        return prog to visits
    }

    @Test
    fun visitEndsWhenFixLeavesRadiusOfAnchorAndNeedsMinDwell() {
        val (prog, visits) = run(pt(0.0) to 0.0, pt(100.0) to 100.0, pt(-140.0) to 300.0, pt(200.0) to 310.0)
        // -140 m is still within the anchor's radius and 200 m is not; the fix that leaves starts
        // a fresh progress anchored at itself.
        assertEquals(listOf(Visit(pt(0.0), 300.0, 300.0)), visits)
        assertEquals(VisitProgress(pt(200.0), 310.0, 310.0, 1), prog)
        // 299 s of dwell is not a visit.
        assertTrue(run(pt(0.0) to 0.0, pt(10.0) to 299.0, pt(500.0) to 300.0).second.isEmpty())
        // Slow drift: each fix 100 m from the last, but the third is 200 m from the anchor.
        val drift = run(pt(0.0) to 0.0, pt(100.0) to 400.0, pt(200.0) to 500.0)
        // The visit closes at t = 400, the last fix within radius of the anchor.
        assertEquals(listOf(Visit(pt(0.0), 400.0, 400.0)), drift.second)
    }

    @Test
    fun silenceGapClosesDwellWithoutCreditingTheGap() {
        // A gap of 601 s ends the dwell at t = 300 and starts a new one at t = 901.
        val (prog, visits) = run(pt(0.0) to 0.0, pt(0.0) to 300.0, pt(0.0) to 901.0)
        assertEquals(listOf(Visit(pt(0.0), 300.0, 300.0)), visits)
        assertEquals(901.0, prog!!.startedAt, 0.0)
        // A gap of exactly 600 s keeps the dwell going.
        val (kept, none) = run(pt(0.0) to 0.0, pt(0.0) to 600.0)
        assertTrue(none.isEmpty())
        assertEquals(Visit(pt(0.0), 600.0, 600.0), VisitDetector.finish(kept))
        // With no progress there is nothing to finish.
        assertNull(VisitDetector.finish(null))
    }
}
