/*
 * Groups the current walk, the saved walks, the lifetime totals and the settings into one
 * immutable value, whose defaults describe a fresh start in the home phase with nothing recorded.
 */
package app.ui

import com.sollelia.breadcrumbs.core.Crumb
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.NavProgress
import com.sollelia.breadcrumbs.core.Phase
import com.sollelia.breadcrumbs.core.SavedWalk

/**
 * As a data class, a change is made with copy, and equality compares every field, lists included
 * by content.
 */
data class TrailUi(
    val phase: Phase = Phase.HOME,
    val home: LatLng? = null,
    val crumbs: List<Crumb> = emptyList(),
    val startedAt: Double? = null,
    val distanceM: Double = 0.0,
    val lastFix: LatLng? = null,
    val lastAccuracy: Double? = null,
    val navProgress: NavProgress? = null,
    val steps: Int? = null,
    val savedWalks: List<SavedWalk> = emptyList(),
    val lifetimeAdventures: Int = 0,
    val lifetimeDistanceM: Double = 0.0,
    val voiceEnabled: Boolean = true,
    val activeWalkId: String? = null,
    val lastDurationS: Double? = null,
    val crumbsRetraced: Int = 0,
    val lifetimeSteps: Int = 0,
    // Body weight in kg; null until set.
    val weightKg: Double? = null,
    val lastWalkSavedAs: String? = null,
)
