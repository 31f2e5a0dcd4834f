/*
 * Works on LatLng values with angles in degrees and distances in metres on a sphere of radius
 * earthR. It measures haversine distance and initial bearing, computes signed heading differences
 * and smoothing, and classifies turns into Maneuver values. It also builds a rough enclosing
 * circle, runs a planar point-in-polygon test and formats distances as text.
 */
package com.sollelia.breadcrumbs.core

import java.util.Locale

import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** Great-circle math + route classification. */
object Geo {
    const val earthR = 6_371_000.0

    fun toRad(d: Double) = d * Math.PI / 180.0
    fun toDeg(r: Double) = r * 180.0 / Math.PI

    data class EnclosingCircle(
        val center: LatLng,
        val radiusM: Double,
    )

    fun distanceM(a: LatLng, b: LatLng): Double {
        val dLat = toRad(b.lat - a.lat)
        val dLng = toRad(b.lng - a.lng)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(toRad(a.lat)) * cos(toRad(b.lat)) * sin(dLng / 2) * sin(dLng / 2)
        /**
         * min stops rounding from pushing sqrt(h) above 1, where asin would return NaN.
         */
        return 2 * earthR * asin(min(1.0, sqrt(h)))
    }

    fun bearing(a: LatLng, b: LatLng): Double {
        val lat1 = toRad(a.lat)
        val lat2 = toRad(b.lat)
        val dLng = toRad(b.lng - a.lng)
        val y = sin(dLng) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLng)
        // atan2 yields -180..180 degrees; adding 360 and taking the remainder maps the result to
        // 0..360, so due east gives 90.
        return (toDeg(atan2(y, x)) + 360) % 360
    }

    fun normalizeDeg(d: Double): Double =
        (d % 360 + 360) % 360

    /**
     * Gives the signed shortest turn, from -180 up to 180, from one heading to another. From 350
     * to 10 this is (10 - 350 + 540) % 360 - 180 = 20.
     */
    fun angleDelta(from: Double, to: Double): Double =
        ((to - from + 540) % 360) - 180

    fun smoothAngle(
        current: Double,
        target: Double,
        factor: Double,
    ): Double = normalizeDeg(current + angleDelta(current, target) * factor)

    /**
     * Positive angles are right turns and every threshold is inclusive, so -50 gives Turn left and
     * 19.9 stays straight.
     */
    fun classifyTurn(turnDeg: Double): Maneuver {
        val mag = abs(turnDeg)
        val right = turnDeg > 0
        return when {
            mag >= 160 -> Maneuver(ManeuverType.UTURN, "Make a U-turn")
            mag >= 115 ->
                if (right) Maneuver(ManeuverType.SHARP_RIGHT, "Sharp right")
                else Maneuver(ManeuverType.SHARP_LEFT, "Sharp left")
            mag >= 45 ->
                if (right) Maneuver(ManeuverType.RIGHT, "Turn right")
                else Maneuver(ManeuverType.LEFT, "Turn left")
            mag >= 20 ->
                if (right) Maneuver(ManeuverType.SLIGHT_RIGHT, "Bear right")
                else Maneuver(ManeuverType.SLIGHT_LEFT, "Bear left")
            else -> Maneuver(ManeuverType.STRAIGHT, "Continue straight")
        }
    }

    fun enclosingCircle(poly: List<LatLng>): EnclosingCircle {
        if (poly.isEmpty()) return EnclosingCircle(LatLng(0.0, 0.0), 0.0)
        // The centre is the mean of the coordinates, not a minimal circle. The radius is the
        // farthest vertex distance plus 5% plus 20 m, so a farthest vertex at 100 m gives 125 m.
        val center = LatLng(
            poly.sumOf { it.lat } / poly.size,
            poly.sumOf { it.lng } / poly.size,
        )
        val maxD = poly.maxOf { distanceM(center, it) }
        return EnclosingCircle(center, maxD * 1.05 + 20)
    }

    fun pointInPolygon(
        p: LatLng,
        poly: List<LatLng>,
    ): Boolean {
        if (poly.size < 3) return false
        var inside = false
        var j = poly.size - 1
        for (i in poly.indices) {
            val pi = poly[i]
            val pj = poly[j]
            // Uses ray casting: inside flips for each edge that spans p's longitude and crosses it
            // at a higher latitude. The condition ensures pj.lng differs from pi.lng, so the
            // division never divides by zero.
            if ((pi.lng > p.lng) != (pj.lng > p.lng)) {
                val lat = (pj.lat - pi.lat) * (p.lng - pi.lng) / (pj.lng - pi.lng) + pi.lat
                if (p.lat < lat) inside = !inside
            }
            j = i
        }
        return inside
    }

    fun formatDistance(m: Double): String =
        if (m < 950) "${m.roundToInt()} m"
        else {
            val km = m / 1000
            // Locale.ROOT keeps a dot as the decimal mark. 950 m shows as 1.0 km and 9500 m as 10
            // km.
            if (km < 9.5) "%.1f km".format(Locale.ROOT, km) else "${km.roundToInt()} km"
        }
}
