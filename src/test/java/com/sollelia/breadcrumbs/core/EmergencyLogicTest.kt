package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class EmergencyLogicTest {
    @Test
    fun countdownRoundsUpAndNeverGoesNegative() {
        assertEquals(5, EmergencyLogic.countdownRemaining(100.0, 100.0))
        assertEquals(1, EmergencyLogic.countdownRemaining(100.0, 104.8))
        assertEquals(0, EmergencyLogic.countdownRemaining(100.0, 105.0))
        assertEquals(0, EmergencyLogic.countdownRemaining(100.0, 130.0))
        assertFalse(EmergencyLogic.holdComplete(10.0, 11.99))
        assertTrue(EmergencyLogic.holdComplete(10.0, 12.0))
    }

    @Test
    fun searchRadiusScalesAccuracyWithinFloorAndCeiling() {
        assertEquals(50.0, EmergencyLogic.searchRadiusM(10.0, null), 0.0)
        assertEquals(75.0, EmergencyLogic.searchRadiusM(50.0, 0.2), 1e-9) // tiny accuracy treated as 1.5
        assertEquals(300.0, EmergencyLogic.searchRadiusM(10.0, 30.0), 1e-9)
        assertEquals(2000.0, EmergencyLogic.searchRadiusM(10.0, 500.0), 0.0)
    }

    @Test
    fun publishGapAndBatteryCrossings() {
        assertTrue(EmergencyLogic.shouldPublish(null, 0.0))
        assertFalse(EmergencyLogic.shouldPublish(100.0, 119.9))
        assertTrue(EmergencyLogic.shouldPublish(100.0, 120.0))
        assertNull(EmergencyLogic.batteryAlert(null, 4))
        assertEquals(20, EmergencyLogic.batteryAlert(30, 4))
        assertEquals(20, EmergencyLogic.batteryAlert(21, 20))
        assertNull(EmergencyLogic.batteryAlert(20, 15))
        assertEquals(10, EmergencyLogic.batteryAlert(15, 10))
        assertEquals(5, EmergencyLogic.batteryAlert(6, 5))
        assertNull(EmergencyLogic.batteryAlert(5, 2))
        assertNull(EmergencyLogic.batteryAlert(8, 9))
    }

    @Test
    fun pruneTrailDropsOldThenKeepsNewest80() {
        val old = listOf(TimedPoint(0.0, 0.0, 99.0), TimedPoint(0.0, 0.0, 100.0))
        assertEquals(listOf(100.0), EmergencyLogic.pruneTrail(old, 1000.0).map { it.t })
        val many = (1..100).map { TimedPoint(0.0, 0.0, 900.0 + it) }
        val kept = EmergencyLogic.pruneTrail(many, 1000.0)
        assertEquals(80, kept.size)
        assertEquals(921.0, kept.first().t, 0.0)
        assertEquals(1000.0, kept.last().t, 0.0)
    }
}
