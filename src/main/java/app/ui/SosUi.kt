/*
 * Holds the emergency screen's state as one immutable value; every field has a default, so SosUi()
 * starts idle with no fix, an empty trail and no one informed.
 */
package app.ui

import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.TimedPoint

/**
 * As a data class, copy() can change chosen fields while the rest keep their values.
 */
data class SosUi(
    val phase: EmergencyPhase = EmergencyPhase.IDLE,
    val pressedAt: Double? = null,
    val remaining: Int = 0,
    val activeSince: Double? = null,
    val sirenOn: Boolean = false,
    val lastFix: LatLng? = null,
    val accuracyM: Double? = null,
    val speedMps: Double? = null,
    val headingDeg: Double? = null,
    val batteryPct: Int? = null,
    val charging: Boolean? = null,
    val lowPower: Boolean? = null,
    val motionLabel: String? = null,
    val trail: List<TimedPoint> = emptyList(),  // breadcrumb points
    val emergencyNumber: String = "",
    val informedCount: Int = 0,
)
