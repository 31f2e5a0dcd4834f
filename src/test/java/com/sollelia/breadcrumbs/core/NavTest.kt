package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class NavTest {
    /** Nav's local projection uses 111,320 m per degree; at the equator this offsets x by [m] metres. */
    private fun projEast(m: Double) = m / 111_320.0

    /**
     * North is scaled by M_PER_DEG and east by Nav's own factor, so both offsets come out in exact
     * metres as Nav measures them.
     */
    private fun at(northM: Double, projEastM: Double) = LatLng(northM / M_PER_DEG, projEast(projEastM))

    @Test
    fun buildRouteDropsCollinearPointsAndRecordsTurns() {
        // The points at 100 m north and 100 m east each lie on a straight leg and are dropped,
        // which leaves the turn at index 1.
        val route = Nav.buildRoute(listOf(pt(0.0), pt(100.0), pt(200.0), pt(200.0, 100.0), pt(200.0, 200.0)))
        assertEquals(listOf(pt(0.0), pt(200.0), pt(200.0, 200.0)), route.points)
        assertEquals(400.0, route.totalM, 1e-3)
        assertEquals(1, route.steps.size)
        val step = route.steps[0]
        assertEquals(1, step.atIndex)
        assertEquals(ManeuverType.RIGHT, step.maneuver.type)
        assertEquals(200.0, step.distanceFromStartM, 1e-6)
        // A right turn has a positive turnDeg.
        assertEquals(90.0, step.turnDeg, 0.01)
    }

    @Test
    fun buildRouteIgnoresBendsBelowMinTurnAngle() {
        // Second leg bears 25 degrees: the vertex sits ~43 m off the chord, so it survives simplification.
        val pts = listOf(pt(0.0), pt(200.0), pt(200.0 + 181.26, 84.52))
        // A 25-degree bend stays in the path but makes no step under the default minTurnAngle; at
        // 15 it counts as a slight right.
        assertEquals(3, Nav.buildRoute(pts).points.size)
        assertTrue(Nav.buildRoute(pts).steps.isEmpty())
        assertEquals(ManeuverType.SLIGHT_RIGHT, Nav.buildRoute(pts, minTurnAngle = 15.0).steps.single().maneuver.type)
    }

    @Test
    fun simplifyPathKeepsOnlyDeviationsBeyondTolerance() {
        fun wiggle(m: Double) = listOf(LatLng(0.0, 0.0), LatLng(0.001, projEast(m)), LatLng(0.002, 0.0))
        // A 5 m bulge falls within the default tolerance and a 7 m one does not.
        assertEquals(2, Nav.simplifyPath(wiggle(5.0)).size)
        assertEquals(3, Nav.simplifyPath(wiggle(7.0)).size)
        val two = listOf(LatLng(0.0, 0.0), LatLng(1.0, 1.0))
        // The two endpoints are always kept, whatever the tolerance.
        assertEquals(two, Nav.simplifyPath(two, 1e9))
    }

    @Test
    fun locateOnStraightRouteAndOffRouteThreshold() {
        val route = Nav.buildRoute(listOf(pt(0.0), pt(1000.0)))
        val near = Nav.locateOnRoute(at(300.0, 20.0), route)
        assertEquals(300.0, near.distanceAlongM, 1e-3)
        assertEquals(700.0, near.remainingM, 1e-3)
        // 20 m off the route counts as on it and 40 m as off it.
        assertEquals(20.0, near.crossTrackM, 1e-3)
        assertFalse(near.offRoute)
        val far = Nav.locateOnRoute(at(300.0, 40.0), route)
        assertEquals(40.0, far.crossTrackM, 1e-3)
        assertTrue(far.offRoute)
        // Past the end the remaining distance floors at 0.
        assertEquals(0.0, Nav.locateOnRoute(pt(1100.0), route).remainingM, 0.0)
    }

    @Test
    fun hintWindowKeepsFixOnNearbyLegOfOutAndBack() {
        // North 500 m, 20 m east, back south: the return leg is cumulative 519.98..1019.98.
        val route = Nav.buildRoute(listOf(at(0.0, 0.0), at(500.0, 0.0), at(500.0, 20.0), at(0.0, 20.0)))
        // The 20 m east hop measures 19.9775 m because at() scales east by 111,320 m per degree
        // rather than M_PER_DEG.
        val returnLegAt100 = 519.9775 + 400.0
        val fix = at(100.0, 15.0) // 15 m from the outbound leg, 5 m from the return leg
        val free = Nav.locateOnRoute(fix, route)
        assertEquals(returnLegAt100, free.distanceAlongM, 0.01)
        assertEquals(5.0, free.crossTrackM, 1e-3)
        // With a hint, the nearest leg inside the window wins over a closer leg elsewhere.
        val hinted = Nav.locateOnRoute(fix, route, hintM = 100.0)
        assertEquals(100.0, hinted.distanceAlongM, 0.01)
        assertEquals(15.0, hinted.crossTrackM, 1e-3)
        // In-window best (45 m) fails the threshold, so the absolute best (25 m) is used.
        val fallback = Nav.locateOnRoute(at(100.0, 45.0), route, hintM = 100.0)
        assertEquals(returnLegAt100, fallback.distanceAlongM, 0.01)
        assertEquals(25.0, fallback.crossTrackM, 1e-3)
        assertFalse(fallback.offRoute)
        // 50 m along is behind the 40 m back window, so the fix snaps to the return leg instead.
        assertEquals(519.9775 + 450.0, Nav.locateOnRoute(at(50.0, 15.0), route, hintM = 100.0).distanceAlongM, 0.01)
    }

    @Test
    fun nextStepMustBeMoreThanOneMetreAhead() {
        val route = Nav.buildRoute(listOf(pt(0.0), pt(200.0), pt(200.0, 200.0)))
        val before = Nav.locateOnRoute(pt(100.0), route)
        // The corner at 200 m is 100 m ahead of this fix.
        assertEquals(1, before.nextStep?.atIndex)
        assertEquals(100.0, before.distanceToNextM!!, 1e-3)
        val atCorner = Nav.locateOnRoute(pt(199.5), route)
        // The corner is only 0.5 m ahead, which is not more than 1 m, so there is no next step.
        assertNull(atCorner.nextStep)
        assertNull(atCorner.distanceToNextM)
    }

    @Test
    fun singlePointRouteUsesDistanceToThePoint() {
        // A single-point route has no segment to project onto.
        val route = RouteModel(listOf(pt(0.0)), listOf(0.0), emptyList(), 0.0)
        val p = Nav.locateOnRoute(pt(31.0), route)
        assertEquals(31.0, p.crossTrackM, 1e-6)
        assertTrue(p.offRoute)
        // The off-route limit falls between 29 and 31 m.
        assertFalse(Nav.locateOnRoute(pt(29.0), route).offRoute)
        // 810 m in 10 minutes is 81 m per minute.
        assertEquals(10.0, Nav.walkingEtaMin(810.0), 1e-9)
    }
}
