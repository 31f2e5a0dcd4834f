/*
 * Wraps one deferred user action as a function object. invoke casts the payload to the type its
 * kind expects, updates the matching store and returns Unit. An unknown kind changes nothing and
 * returns the payload itself.
 */
package app.ui

import com.sollelia.breadcrumbs.core.BlockedPerson
import com.sollelia.breadcrumbs.core.LearnedPlace
import kotlinx.coroutines.launch

/**
 * A payload whose type does not match its kind makes invoke throw ClassCastException.
 */
class PendingAction(private val payload: Any, private val kind: Int) : () -> Any? {
   
    override  operator fun invoke(): Any? {
    when (kind) {
        // Unblock a person
        0 -> {
            val id = (payload as BlockedPerson).id
            val st = app.ui.CircleSync.circleState.value
            app.ui.CircleSync.circleState.value = st.copy(blocked = st.blocked.filterNot { it.id == id })
            app.ui.CircleSync.saveCircleState()
        }
        // Go discoverable for two hours with the current name and vibe
        1 -> {
            // The non-empty check reads the payload, but the saved name and vibe and the pushed
            // state come from DiscoverStore's current state.
            if ((payload as app.ui.DiscoverUiState).displayName.trim().isNotEmpty()) {
val d = app.ui.DiscoverStore.state.value
app.ui.DiscoverStore.prefs.edit().putString("discover.name", d.displayName).putString("discover.vibe", d.vibe).apply()
app.ui.DiscoverStore.state.value = d.copy(discoverable = true,
visibleUntil = app.ui.DiscoverStore.nowSeconds() + 2 * 3600.0)
// The previous push job is cancelled before a new one is launched with the state read above.
app.ui.DiscoverStore.job?.cancel()
app.ui.DiscoverStore.job = app.ui.DiscoverStore.scope.launch { app.ui.DiscoverStore.pushDiscover(d) }
}
        }

        2 -> { // Toggle voice guidance
// Flips the payload's flag, so a payload with voice on turns voice off.
app.ui.TrailStore.setVoiceEnabled(!(payload as app.ui.TrailUi).voiceEnabled) }
        3 -> { // Remove a safe zone
val id = (payload as app.ui.SafeZone).id
val st = app.ui.SafeZoneStore.state.value
app.ui.SafeZoneStore.state.value = st.copy(zones = st.zones.filterNot { it.id == id })
app.ui.SafeZoneStore.saveZones()
}
        4 -> { // Dismiss a learned place
val id = (payload as com.sollelia.breadcrumbs.core.LearnedPlace).id
val st = app.ui.SafeZoneStore.state.value
app.ui.SafeZoneStore.state.value = st.copy(
        learnedPlaces = st.learnedPlaces.map {
            // Matching places are marked DISMISSED but kept in the list; all others pass through
            // unchanged.
            if (it.id == id) it.copy(state = com.sollelia.breadcrumbs.core.LearnedPlace.State.DISMISSED) else it
        }
    )
app.ui.SafeZoneStore.savePlaces()
}
        else -> return payload
    }
    return Unit
    }
}

// Names callers use: the unblock action and the go-discoverable action.
typealias BlockedPersonAction = PendingAction
typealias DiscoverStateAction = PendingAction
