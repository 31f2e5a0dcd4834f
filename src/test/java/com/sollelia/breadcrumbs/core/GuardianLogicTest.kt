package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class GuardianLogicTest {
    /**
     * This is a sample at time t, northM metres north of (0, 0).
     */
    private fun s(t: Double, northM: Double) = GuardianSample(t, pt(northM))

    /** Walk north [stepM] every 60 s for t = 0..120, then stand still at 180 m from t = 180 on. */
    private fun walkThenStop(stepM: Double, stillUntil: Double) =
        listOf(s(0.0, 0.0), s(60.0, stepM), s(120.0, 2 * stepM)) +
            generateSequence(180.0) { it + 60.0 }.takeWhile { it <= stillUntil }.map { s(it, 3 * stepM) }

    @Test
    fun nudgesAfterFiveStillMinutesFollowingAWalk() {
        // The walk is 60 m per minute (1 m/s), then the user stands still from t = 180 to 480,
        // which is 300 s.
        val samples = walkThenStop(60.0, 480.0)
        assertEquals(300.0, GuardianLogic.stillDurationS(samples, 480.0), 1e-9)
        assertTrue(GuardianLogic.shouldNudge(samples, 480.0, armed = false))
        // An armed guardian gets no nudge.
        assertFalse(GuardianLogic.shouldNudge(samples, 480.0, armed = true))
        // At t = 479 only 299 s have passed still, which is short of the five minutes.
        assertFalse(GuardianLogic.shouldNudge(samples, 479.0, armed = false))
        // 30 m per minute is 0.5 m/s, below the walking speed.
        assertFalse(GuardianLogic.shouldNudge(walkThenStop(30.0, 480.0), 480.0, armed = false))
    }

    @Test
    fun stillRunStopsAtFirstSampleOutsideDrift() {
        val back = listOf(s(0.0, 0.0), s(100.0, 50.0), s(200.0, 10.0), s(300.0, 0.0))
        // Counting back from the latest sample, t = 200 and 300 lie within drift and t = 100 is 50
        // m off, so the run is 100 s.
        assertEquals(100.0, GuardianLogic.stillDurationS(back, 300.0), 1e-9)
        assertEquals(0.0, GuardianLogic.stillDurationS(listOf(s(0.0, 0.0)), 500.0), 0.0)
        // Both samples share one time, so no time has passed and this is not walking.
        assertFalse(GuardianLogic.wasWalking(100.0, listOf(s(50.0, 0.0), s(50.0, 100.0))))
    }

    @Test
    fun appendCappedDropsAgedAndOldestOverflow() {
        val list = listOf(s(0.0, 0.0), s(1.0, 0.0), s(2.0, 0.0))
        // Appending at t = 1800 ages out the sample at t = 0 but keeps t = 1.
        assertEquals(listOf(1.0, 2.0, 1800.0), GuardianLogic.appendCapped(s(1800.0, 0.0), list).map { it.t })
        // With maxCount = 3, the oldest sample makes room.
        assertEquals(listOf(1.0, 2.0, 3.0), GuardianLogic.appendCapped(s(3.0, 0.0), list, maxCount = 3).map { it.t })
    }
}
