/*
 * Route-following snapshot; the next maneuver and its distance are null when none lies ahead.
 */
package com.sollelia.breadcrumbs.core

data class NavProgress(
  val distanceAlongM: Double,
  val remainingM: Double,
  val crossTrackM: Double,
  val offRoute: Boolean,
  val nextStep: ManeuverStep?,
  val distanceToNextM: Double?,
)
