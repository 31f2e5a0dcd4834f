package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class GeoTest {
    @Test
    fun distanceIsHaversineAndClampedForAntipodes() {
        // One degree of latitude along a meridian is exactly M_PER_DEG on the 6,371 km sphere.
        assertEquals(M_PER_DEG, Geo.distanceM(LatLng(10.0, 20.0), LatLng(11.0, 20.0)), 1e-6)
        // Half the circumference (pi * R); rounding must not push asin past 1 and give NaN.
        assertEquals(20015086.796, Geo.distanceM(LatLng(0.0, 0.0), LatLng(0.0, 180.0)), 1e-3)
        // These two points are antipodal: latitude negated and longitude moved by 180 degrees.
        assertEquals(20015086.796, Geo.distanceM(LatLng(30.0, 45.0), LatLng(-30.0, -135.0)), 1e-3)
    }

    @Test
    fun bearingIsClockwiseFromNorthInZeroTo360() {
        val o = LatLng(0.0, 0.0)
        assertEquals(0.0, Geo.bearing(o, LatLng(1.0, 0.0)), 1e-9)
        assertEquals(90.0, Geo.bearing(o, LatLng(0.0, 1.0)), 1e-9)
        assertEquals(180.0, Geo.bearing(o, LatLng(-1.0, 0.0)), 1e-9)
        assertEquals(270.0, Geo.bearing(o, LatLng(0.0, -1.0)), 1e-9)
    }

    @Test
    fun angleHelpersWrapAcrossNorth() {
        assertEquals(330.0, Geo.normalizeDeg(-30.0), 1e-9)
        assertEquals(10.0, Geo.normalizeDeg(730.0), 1e-9)
        // angleDelta gives the signed short way round: 350 to 10 is +20 across north, not -340.
        assertEquals(20.0, Geo.angleDelta(350.0, 10.0), 1e-9)
        assertEquals(-20.0, Geo.angleDelta(10.0, 350.0), 1e-9)
        // Smoothing halfway runs along the short arc, so 350 and 10 meet at 0 rather than 180, and
        // 10 towards 340 gives 355.
        assertEquals(0.0, Geo.smoothAngle(350.0, 10.0, 0.5), 1e-9)
        assertEquals(355.0, Geo.smoothAngle(10.0, 340.0, 0.5), 1e-9)
    }

    @Test
    fun classifyTurnThresholdsAndSide() {
        // Each threshold (20, 45, 115, 160 degrees) belongs to the larger turn; a positive delta
        // turns right and a negative one turns left.
        fun type(d: Double) = Geo.classifyTurn(d).type
        assertEquals(ManeuverType.STRAIGHT, type(19.9))
        assertEquals(ManeuverType.SLIGHT_RIGHT, type(20.0))
        assertEquals(ManeuverType.SLIGHT_LEFT, type(-44.9))
        assertEquals(ManeuverType.LEFT, type(-45.0))
        assertEquals(ManeuverType.RIGHT, type(114.9))
        assertEquals(ManeuverType.SHARP_RIGHT, type(115.0))
        assertEquals(ManeuverType.SHARP_LEFT, type(-159.9))
        assertEquals(ManeuverType.UTURN, type(-160.0))
        assertEquals("Turn right", Geo.classifyTurn(90.0).text)
    }

    @Test
    fun pointInPolygonAndEnclosingCircle() {
        val sq = listOf(LatLng(-0.001, -0.001), LatLng(-0.001, 0.001), LatLng(0.001, 0.001), LatLng(0.001, -0.001))
        assertTrue(Geo.pointInPolygon(LatLng(0.0005, 0.0), sq))
        assertFalse(Geo.pointInPolygon(LatLng(0.0, 0.0015), sq))
        // Two points enclose no area, so nothing is inside them.
        assertFalse(Geo.pointInPolygon(LatLng(0.0, 0.0), sq.take(2)))
        val c = Geo.enclosingCircle(sq)
        assertEquals(0.0, c.center.lat, 1e-12)
        assertEquals(0.0, c.center.lng, 1e-12)
        // Corner distance sqrt(2) * 0.001 deg = 157.253 m, times 1.05 plus 20.
        assertEquals(185.116, c.radiusM, 0.01)
        assertEquals(0.0, Geo.enclosingCircle(emptyList()).radiusM, 0.0)
    }

    @Test
    fun formatDistanceSwitchesUnits() {
        // Below a kilometre the distance reads as whole metres, but 999 m already shows as 1.0 km;
        // from 9.5 km on, the decimal is dropped.
        assertEquals("949 m", Geo.formatDistance(949.4))
        assertEquals("1.0 km", Geo.formatDistance(999.0))
        assertEquals("1.2 km", Geo.formatDistance(1234.0))
        assertEquals("9.5 km", Geo.formatDistance(9499.0))
        assertEquals("10 km", Geo.formatDistance(9500.0))
    }
}
