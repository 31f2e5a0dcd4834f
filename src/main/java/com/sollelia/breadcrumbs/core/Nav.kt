package com.sollelia.breadcrumbs.core

import kotlin.math.*

/**
 * Route building and route-following math on a polyline.
 */
object Nav {
  const val windowAheadM = 80.0
  const val windowBehindM = 40.0

  /**
   * @param points raw route polyline
   * @param toleranceM Douglas–Peucker tolerance
   * @param minTurnAngle minimum deflection to count as a maneuver
   */
  fun buildRoute(points: List<LatLng>, toleranceM: Double = 6.0, minTurnAngle: Double = 30.0): RouteModel {
    val simplified = simplifyPath(points, toleranceM)
    val cumulative = ArrayList<Double>(simplified.size)
    cumulative.add(0.0)
    // max(1, size) keeps the loop range valid for an empty path, leaving cumulative as just [0.0].
    for (i in 1 until kotlin.math.max(1, simplified.size)) {
      cumulative.add(cumulative[i - 1] + Geo.distanceM(simplified[i - 1], simplified[i]))
    }
    val total = cumulative.last()
    val steps = mutableListOf<ManeuverStep>()
    // Only interior vertices can turn; the endpoints have one segment each, so a path of two or
    // fewer points yields no steps.
    for (i in 1 until simplified.size - 1) {
      val bIn = Geo.bearing(simplified[i - 1], simplified[i])
      val bOut = Geo.bearing(simplified[i], simplified[i + 1])
      val delta = Geo.angleDelta(bIn, bOut)
      if (abs(delta) >= minTurnAngle) steps.add(
        ManeuverStep(i, simplified[i], Geo.classifyTurn(delta), cumulative[i], delta)
      )
    }
    return RouteModel(simplified, cumulative, steps, total)
  }

  // ─── Route following ───
  data class XY(val x: Double, val y: Double)

  /** Local equirectangular projection (meters). */
  private fun projector(origin: LatLng): (LatLng) -> XY {
    val mPerDegLat = 111_320.0
    /**
     * Longitude degrees shrink by cos(latitude), e.g. about 55,660 m per degree at 60°; accuracy
     * holds only near the origin.
     */
    val mPerDegLng = mPerDegLat * cos(Geo.toRad(origin.lat))
    return { p -> XY((p.lng - origin.lng) * mPerDegLng, (p.lat - origin.lat) * mPerDegLat) }
  }

  private fun pointToSegment(p: XY, a: XY, b: XY): Pair<Double, Double> {
    val dx = b.x - a.x
    val dy = b.y - a.y
    val len2 = dx * dx + dy * dy
    // A zero-length segment projects every point onto its start.
    var t = if (len2 == 0.0) 0.0 else ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2
    t = max(0.0, min(1.0, t))
    val cx = a.x + t * dx
    val cy = a.y + t * dy
    return hypot(p.x - cx, p.y - cy) to t
  }

  /**
   * Snap a GPS fix onto the route. Projects onto every segment to find both the position along
   * the route and the off-route distance.
   *
   * @param hintM previous distanceAlongM — gates projection to an along-route window around it.
   *   null disables the window.
   */
  fun locateOnRoute(pos: LatLng, route: RouteModel, offRouteThresholdM: Double = 30.0, hintM: Double? = null): NavProgress {
    val pts = route.points
    // With fewer than two points there are no segments, so progress is zero and off-route depends
    // only on distance to the lone point, if any.
    if (pts.size < 2) {
      val d = pts.firstOrNull()?.let { Geo.distanceM(pos, it) } ?: 0.0
      return NavProgress(0.0, 0.0, d, d > offRouteThresholdM, null, null)
    }
    val proj = projector(pts[0])
    val p = proj(pos)
    // Along-route window: [40 behind, 80 ahead] of the hint.
    // With hint 500 the window covers 460..580 m along the route; without a hint it is unbounded.
    val lo = if (hintM != null) hintM - windowBehindM else Double.NEGATIVE_INFINITY
    val hi = if (hintM != null) hintM + windowAheadM else Double.POSITIVE_INFINITY
    var best = Double.POSITIVE_INFINITY
    var bestAlong = 0.0
    // in-window subset: drives the on-route decision; falls back to absolute best if it fails
    var bestIn = Double.POSITIVE_INFINITY
    var bestInAlong = 0.0
    for (i in 0 until pts.size - 1) {
      val (d, t) = pointToSegment(p, proj(pts[i]), proj(pts[i + 1]))
      val along = route.cumulative[i] + t * (route.cumulative[i + 1] - route.cumulative[i])
      if (d < best) { best = d; bestAlong = along }
      // The window check stops a fix from snapping to a distant stretch that passes close by, such
      // as the other leg of an out-and-back.
      if (along in lo..hi && d < bestIn) { bestIn = d; bestInAlong = along }
    }
    // Use the in-window projection when there is a hint and it lies within the threshold;
    // otherwise take the absolute best.
    val onRoute = hintM != null && bestIn <= offRouteThresholdM
    val crossTrack = if (onRoute) bestIn else best
    val distAlong = if (onRoute) bestInAlong else bestAlong
    val remaining = max(0.0, route.totalM - distAlong)
    // next step more than 1 m ahead of the current position
    val nextStep = route.steps.firstOrNull { it.distanceFromStartM > distAlong + 1.0 }
    val distToNext = nextStep?.let { max(0.0, it.distanceFromStartM - distAlong) }
    return NavProgress(distAlong, remaining, crossTrack, crossTrack > offRouteThresholdM, nextStep, distToNext)
  }

  /** Douglas–Peucker with projector-local perpendicular distance. */
  fun simplifyPath(points: List<LatLng>, toleranceM: Double = 6.0): List<LatLng> {
    if (points.size <= 2) return points
    val proj = projector(points[0])
    val xy = points.map(proj)
    val keep = BooleanArray(points.size)
    keep[0] = true; keep[points.size - 1] = true
    val stack = ArrayDeque<Pair<Int, Int>>()
    stack.addLast(0 to points.size - 1)
    while (stack.isNotEmpty()) {
      val (a, b) = stack.removeLast()
      var maxD = 0.0; var idx = -1
      for (i in a + 1 until b) {
        val (d, _) = pointToSegment(xy[i], xy[a], xy[b])
        if (d > maxD) { maxD = d; idx = i }
      }
      // idx stays -1 when every interior point lies exactly on the chord, so nothing is kept.
      if (maxD > toleranceM && idx != -1) {
        keep[idx] = true
        stack.addLast(a to idx); stack.addLast(idx to b)
      }
    }
    return points.filterIndexed { i, _ -> keep[i] }
  }

  /** Walking time in minutes at 1.35 m/s. */
  fun walkingEtaMin(distanceM: Double): Double = (distanceM / 1.35) / 60.0
}
