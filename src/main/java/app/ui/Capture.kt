/*
 * Immutable snapshot of a recording flag, its points and distanceM, defaulting empty.
 */
package app.ui

import com.sollelia.breadcrumbs.core.LatLng

data class Capture(val recording: Boolean = false, val points: List<LatLng> = emptyList(), val distanceM: Double = 0.0)
