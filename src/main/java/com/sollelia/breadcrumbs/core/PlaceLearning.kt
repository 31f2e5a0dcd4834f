package com.sollelia.breadcrumbs.core

import java.util.UUID

/**
 * Detect recurring visit locations and learn places from them.
 */
object PlaceLearning {
  const val clusterRadiusM = 150.0
  const val minVisits = 3
  const val minDwellS = 45.0 * 60.0

  /**
   * Ingest a visit.
   * Visits within [clusterRadiusM] of an existing place reinforce it;
   * otherwise a new place starts learning.
   */
  fun ingest(
    visitAt: LatLng,
    dwellS: Double,
    lastVisitAt: Double,
    into: List<LearnedPlace>,
  ): List<LearnedPlace> {
    val places = into.toMutableList()
    // The first place within range takes the visit, even if a later one is closer.
    val idx = places.indexOfFirst { Geo.distanceM(it.centroid, visitAt) <= clusterRadiusM }
    if (idx >= 0) {
      val p = places[idx]
      // Mean of n+1 points in raw degrees: with n = 2 at lat 10.0 and a visit at 10.3 the centroid
      // moves to 10.1.
      val n = p.visitCount.toDouble()
      // running centroid update
      val updated = p.copy(
        centroid = LatLng(
          lat = (p.centroid.lat * n + visitAt.lat) / (n + 1),
          lng = (p.centroid.lng * n + visitAt.lng) / (n + 1),
        ),
        visitCount = p.visitCount + 1,
        totalDwellS = p.totalDwellS + dwellS,
        lastVisitAt = lastVisitAt,
      )
      // graduate: learning → suggested once the evidence threshold is crossed
      val graduated = if (
        updated.state == LearnedPlace.State.LEARNING &&
        updated.visitCount >= minVisits && updated.totalDwellS >= minDwellS
      ) updated.copy(state = LearnedPlace.State.SUGGESTED) else updated
      places[idx] = graduated
    } else {
      // A new place starts at one visit and cannot graduate on this call.
      places.add(
        LearnedPlace(
          id = UUID.randomUUID().toString(),
          centroid = visitAt,
          visitCount = 1,
          totalDwellS = dwellS,
          lastVisitAt = lastVisitAt,
          state = LearnedPlace.State.LEARNING,
        ),
      )
    }
    return places
  }

  /** Mark every non-dismissed place within [coverM] + [clusterRadiusM] of [by] as adopted. */
  fun markCovered(by: LatLng, coverM: Double, places: List<LearnedPlace>) =
    places.map { p ->
      if (p.state != LearnedPlace.State.DISMISSED &&
        Geo.distanceM(p.centroid, by) <= coverM + clusterRadiusM
      ) p.copy(state = LearnedPlace.State.ADOPTED) else p
    }

  /** The currently-graduated suggestions. */
  fun pendingSuggestions(places: List<LearnedPlace>) =
    places.filter { it.state == LearnedPlace.State.SUGGESTED }
}
