package app.ui

import com.sollelia.breadcrumbs.core.LearnedPlace

// ---------------- Safety ----------------

data class SafetyUi(
    val zones: List<ZoneEntity>,
    val guardianEnabled: Boolean,
    val placeLearningEnabled: Boolean,
    val learnedPlaces: List<LearnedPlace>,
)
