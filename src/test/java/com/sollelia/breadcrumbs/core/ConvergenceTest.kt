package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class ConvergenceTest {
    @Test
    fun trendNeedsMoreThanDeadband() {
        assertEquals(ConvergeTrend.STEADY, Convergence.trend(null, 5.0))
        assertEquals(ConvergeTrend.STEADY, Convergence.trend(20.0, 17.0))
        assertEquals(ConvergeTrend.CLOSER, Convergence.trend(20.0, 16.9))
        assertEquals(ConvergeTrend.STEADY, Convergence.trend(20.0, 23.0))
        assertEquals(ConvergeTrend.FARTHER, Convergence.trend(20.0, 23.1))
    }

    @Test
    fun compassAndRelativeBearing() {
        assertEquals("N", Convergence.compassLabel(350.0))
        assertEquals("N", Convergence.compassLabel(22.4))
        assertEquals("NE", Convergence.compassLabel(22.6))
        assertEquals("S", Convergence.compassLabel(180.0))
        assertEquals("W", Convergence.compassLabel(-90.0))
        // Peer due north while heading east: it is 270 degrees to the right, i.e. on the left.
        assertEquals(270.0, Convergence.relativeBearing(pt(0.0), 90.0, pt(100.0)), 1e-9)
    }

    @Test
    fun metAndStaleBoundaries() {
        assertTrue(Convergence.haveMet(pt(0.0), pt(7.9)))
        assertFalse(Convergence.haveMet(pt(0.0), pt(8.1)))
        assertFalse(Convergence.isStale(100.0, 115.0))
        assertTrue(Convergence.isStale(100.0, 115.1))
    }

    @Test
    fun publishOnTimeOrMovement() {
        val last = TimedPoint(0.0, 0.0, 100.0)
        assertTrue(Convergence.shouldPublish(null, pt(0.0), 0.0))
        assertTrue(Convergence.shouldPublish(last, pt(0.0), 105.0))
        assertFalse(Convergence.shouldPublish(last, pt(5.9), 104.9))
        assertTrue(Convergence.shouldPublish(last, pt(6.1), 104.9))
    }

    @Test
    fun pruneTrailByAgeThenCount() {
        val pts = listOf(TimedPoint(0.0, 0.0, 9.0), TimedPoint(0.0, 0.0, 10.0))
        assertEquals(listOf(10.0), Convergence.pruneTrail(pts, 100.0).map { it.t })
        val many = (1..50).map { TimedPoint(0.0, 0.0, it.toDouble()) }
        assertEquals((11..50).map { it.toDouble() }, Convergence.pruneTrail(many, 50.0).map { it.t })
    }
}
