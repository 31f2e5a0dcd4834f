/*
 * One timed position; GuardianLogic treats t as seconds.
 */
package com.sollelia.breadcrumbs.core

data class GuardianSample(val t: Double, val point: LatLng)
