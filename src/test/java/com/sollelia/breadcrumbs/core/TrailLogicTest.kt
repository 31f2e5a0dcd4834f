package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class TrailLogicTest {
    /**
     * Each crumb has 5 m accuracy and the flag false.
     */
    private fun crumb(p: LatLng, t: Double) = Crumb("c", p.lat, p.lng, t, 5.0, false)

    @Test
    fun acceptFixRefusesBadAccuracyAndStaleFixes() {
        val p = pt(0.0)
        // The arguments are previous fix, point, accuracy, fix time and now; accuracy must be
        // above 0 and at most 35 m, and the fix at most 10 s old.
        assertFalse(TrailLogic.acceptFix(null, p, 0.0, 100.0, 100.0))
        assertTrue(TrailLogic.acceptFix(null, p, 35.0, 100.0, 100.0))
        assertFalse(TrailLogic.acceptFix(null, p, 35.1, 100.0, 100.0))
        assertTrue(TrailLogic.acceptFix(null, p, 5.0, 90.0, 100.0))
        assertFalse(TrailLogic.acceptFix(null, p, 5.0, 89.5, 100.0))
    }

    @Test
    fun acceptFixRejectsImplausibleSpeedOnlyForNewerFixes() {
        val prev = TrailLogic.PrevFix(pt(0.0), 100.0)
        // 99 m in 10 s is 9.9 m/s: fine; 101 m in 10 s is too fast.
        assertTrue(TrailLogic.acceptFix(prev, pt(99.0), 5.0, 110.0, 110.0))
        assertFalse(TrailLogic.acceptFix(prev, pt(101.0), 5.0, 110.0, 110.0))
        // A fix not newer than the previous one skips the speed check.
        assertTrue(TrailLogic.acceptFix(prev, pt(5000.0), 5.0, 100.0, 100.0))
        // Near-identical timestamps use the 0.1 s floor: 0.9 m in 0.1 s is fine, 1.1 m is not.
        assertTrue(TrailLogic.acceptFix(prev, pt(0.9), 5.0, 100.001, 100.001))
        assertFalse(TrailLogic.acceptFix(prev, pt(1.1), 5.0, 100.001, 100.001))
    }

    @Test
    fun arrivalRadiusGrowsWithAccuracyWithinBounds() {
        assertEquals(12.0, TrailLogic.adaptiveArrivalRadius(5.0), 1e-9)
        assertEquals(19.5, TrailLogic.adaptiveArrivalRadius(15.0), 1e-9)
        // 30 m accuracy hits the 25 m bound.
        assertEquals(25.0, TrailLogic.adaptiveArrivalRadius(30.0), 1e-9)
    }

    @Test
    fun countReachedStopsAtFirstTargetOutOfRadius() {
        val targets = listOf(pt(5.0), pt(50.0), pt(-5.0))
        // Counting stops at the 50 m target, so the -5 m target after it is never reached.
        assertEquals(1, TrailLogic.countReached(pt(0.0), targets))
        assertEquals(3, TrailLogic.countReached(pt(0.0), targets, radius = 60.0))
        // 20 m is beyond the default radius.
        assertEquals(0, TrailLogic.countReached(pt(20.0), listOf(pt(0.0))))
    }

    @Test
    fun shouldDropByDistanceOrByTimeAfterCreeping() {
        val last = crumb(pt(0.0), 100.0)
        // With no last crumb, a crumb is always dropped.
        assertTrue(TrailLogic.shouldDrop(null, pt(0.0), 0.0))
        // Moving 10 m drops a crumb at once; after 5 s, a move of 4.5 m is enough but 3.5 m never
        // is.
        assertTrue(TrailLogic.shouldDrop(last, pt(10.5), 100.5))
        assertFalse(TrailLogic.shouldDrop(last, pt(9.5), 104.0))
        assertTrue(TrailLogic.shouldDrop(last, pt(4.5), 105.0))
        assertFalse(TrailLogic.shouldDrop(last, pt(3.5), 500.0))
    }

    @Test
    fun pathLengthSumsSegments() {
        assertEquals(0.0, TrailLogic.pathLengthM(listOf(crumb(pt(0.0), 0.0))), 0.0)
        val path = listOf(crumb(pt(0.0), 0.0), crumb(pt(30.0), 1.0), crumb(pt(10.0), 2.0))
        // The path is 30 m out plus 20 m back.
        assertEquals(50.0, TrailLogic.pathLengthM(path), 1e-6)
    }
}
