package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class CaloriesTest {
    @Test
    fun speedTiersTakeLowerTierOnBoundary() {
        // kcal = kg * (MET - 1) * hours; 70 kg for one hour.
        assertEquals(70 * 1.8, Calories.estimate(70.0, 4000.0, 3600.0)!!, 1e-9)
        assertEquals(70 * 2.5, Calories.estimate(70.0, 4100.0, 3600.0)!!, 1e-9)
        assertEquals(70 * 2.5, Calories.estimate(70.0, 5200.0, 3600.0)!!, 1e-9)
        assertEquals(70 * 3.3, Calories.estimate(70.0, 6000.0, 3600.0)!!, 1e-9)
        assertEquals(70 * 4.0, Calories.estimate(70.0, 6001.0, 3600.0)!!, 1e-9)
        // Half an hour at 5 km/h.
        assertEquals(70 * 2.5 * 0.5, Calories.estimate(70.0, 2500.0, 1800.0)!!, 1e-9)
    }

    @Test
    fun refusesMissingOrNonPositiveInputs() {
        assertNull(Calories.estimate(null, 1000.0, 600.0))
        assertNull(Calories.estimate(0.0, 1000.0, 600.0))
        assertNull(Calories.estimate(70.0, 0.0, 600.0))
        assertNull(Calories.estimate(70.0, 1000.0, 0.0))
        assertNull(Calories.estimate(70.0, 1000.0, -5.0))
    }

    @Test
    fun fallsBackToPerKmRateWhenSpeedIsNotFinite() {
        // Double.MIN_VALUE / 3600 underflows to 0 hours, so the speed is infinite.
        assertEquals(70 * 2 * 0.53, Calories.estimate(70.0, 2000.0, Double.MIN_VALUE)!!, 1e-9)
    }
}
