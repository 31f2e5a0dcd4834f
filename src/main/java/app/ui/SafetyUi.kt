/*
 * Holds the safety screen's zones, toggles and learned places, and lets callers read and copy the
 * learned places under the name places.
 */
package app.ui

import com.sollelia.breadcrumbs.core.LearnedPlace

// ---------------- Safety ----------------

data class SafetyUi(
    val zones: List<SafeZone>,
    val guardianEnabled: Boolean,
    val placeLearningEnabled: Boolean,
    val learnedPlaces: List<LearnedPlace>,
)

/** The store reads and copies the learned places as `places`. */
val SafetyUi.places: List<LearnedPlace> get() = learnedPlaces

/**
 * Calls that name places resolve here and forward to the data class copy, storing the list as
 * learnedPlaces; calls without places use the member copy.
 */
fun SafetyUi.copy(
    zones: List<SafeZone> = this.zones,
    guardianEnabled: Boolean = this.guardianEnabled,
    placeLearningEnabled: Boolean = this.placeLearningEnabled,
    places: List<LearnedPlace>,
): SafetyUi = copy(zones, guardianEnabled, placeLearningEnabled, places)
