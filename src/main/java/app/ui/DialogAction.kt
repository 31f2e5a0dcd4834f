/*
 * Turns a dialog button click into one state change, picked by an integer kind fixed at
 * construction, so one invokable class can serve as the lambda for every button. Most kinds only
 * open, close or flip the shared MutableState. A few also write app data: CREATE stores a new
 * circle key and identity in CircleSync and registers the circle in the background, SAVE_NO
 * discards the current trail, QUICK_WEIGHT stores a body weight, and SAVE_NAMED files the current
 * trail as a saved walk. What the state must hold depends on the kind: a String for the text-entry
 * kinds and a Boolean for the toggles.
 */
package app.ui

import android.util.Base64
import androidx.compose.runtime.MutableState
import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import com.sollelia.breadcrumbs.core.SavedWalk
import com.sollelia.breadcrumbs.core.TrailLogic
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Click actions for inline dialogs; [kind] selects which change is
 * applied to [state].
 */
class DialogAction(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    /**
     * Kind codes passed to the constructor; each maps to one branch of invoke, and a code outside
     * this list falls to the else branch, which sets the state to false.
     */
    companion object {
        const val LOCATION = 0
        const val MEET_REQUEST = 1
        const val JOIN = 2
        const val MEET_WITHOUT = 3
        const val CREATE = 4
        const val RENAME_SAVE = 5
        const val ADD_MEMBER_OPEN = 6
        const val ADD_MEMBER_SEND = 7
        const val REMOVE_MEMBER = 8
        const val UPDATE_APP = 9
        const val READY = 10
        const val REMOVE_CIRCLE_QUIET = 11
        const val SAVE_YES = 12
        const val SAVE_NO = 13
        const val MARKER_PICK = 14
        const val REPORT_OPEN = 15
        const val REPORT_SEND = 16
        const val NAV_SENT = 17
        const val MARKER_CANCEL = 18
        const val QUICK_WEIGHT = 19
        const val STATS_OPEN = 20
        const val ROUTE_OPEN = 21
        const val SHEET_CLOSE = 22
        const val MEET_PROFILE_OPEN = 23
        const val MEET_PROFILE_CLOSE = 24
        const val MEET_PROFILE_SAVE = 25
        const val ANALYTICS_OPEN = 26
        const val FIND_ME_OPEN = 27
        const val SAVE_NAMED = 28
    }

    /**
     * Each click runs the branch for kind against the current state.value; nothing is kept between
     * clicks.
     */
    override fun invoke() {
        with(state) {
            when (kind) {
                // The dialog opens only when CircleSync reports room for another member; otherwise
                // the click leaves the state untouched.
                LOCATION -> if (CircleSync.hasRoomForMember()) value = true
                MEET_REQUEST -> value = false
                JOIN -> value = false
                MEET_WITHOUT -> value = false
                CREATE -> {
                    // Here state holds the typed name of the person; blank or whitespace-only
                    // input changes nothing.
                    val name = value as String
                    if (name.trim().isNotEmpty()) {
                        // Each successful create makes a fresh key and replaces any earlier
                        // circle.key in prefs, stored as unwrapped Base64 so it fits in one
                        // preference string.
                        val key = EnvelopeCrypto.makeCircleKey()
                        CircleSync.prefs.edit()
                            .putString("circle.key", Base64.encodeToString(key, Base64.NO_WRAP))
                            .apply()
                        // The circle id is made locally before the backend call, so state and
                        // prefs already name the circle while createCircle is still running.
                        val circleId = UUID.randomUUID().toString()
                        val s = CircleSync.circleState.value
                        // The circle keeps its current name, or the default one when that is blank;
                        // the typed text is my name in it.
                        val newName = s.circleName.trim().ifEmpty { "My Breadcrumb Circle" }
                        CircleSync.circleState.value =
                            s.copy(circleId = circleId, circleName = newName, myName = name.trim())
                        CircleSync.saveCircleState()
                        CircleSync.scope.launch {
                            // createCircle gets the name trimmed, as stored above; if the backend
                            // refuses the circle, it is undone here and can be created again.
                            try {
                                CircleSync.createCircle(name.trim(), circleId)
                            } catch (e: Exception) {
                                CircleSync.circleState.value = CircleSync.circleState.value.copy(circleId = null)
                                CircleSync.saveCircleState()
                            }
                        }
                    }
                }
                RENAME_SAVE -> value = true
                ADD_MEMBER_OPEN -> value = false
                ADD_MEMBER_SEND -> value = true
                REMOVE_MEMBER -> value = true
                UPDATE_APP -> value = null
                READY -> value = false
                REMOVE_CIRCLE_QUIET -> value = true
                SAVE_YES -> value = false
                // The dialog closes first and the recorded trail is then dropped, so declining the
                // save loses the walk.
                SAVE_NO -> {
                    value = false
                    TrailStore.discardTrail()
                }
                // Toggle kinds: state must already hold a Boolean for the cast to succeed, and
                // each click flips it.
                MARKER_PICK -> value = !(value as Boolean)
                REPORT_OPEN -> value = !(value as Boolean)
                REPORT_SEND -> value = !(value as Boolean)
                NAV_SENT -> value = false
                MARKER_CANCEL -> value = null
                QUICK_WEIGHT -> {
                    // Example: "72.5" parses to 72.5, which goes into the trail state and into
                    // prefs as 72.5f; "0", "-3" or "abc" give no positive number and change
                    // nothing.
                    val kg = (value as String).toDoubleOrNull()
                    if (kg != null && kg > 0.0) {
                        TrailStore.state.value =
                            TrailStore.state.value.copy(weightKg = if (kg > 0.0) kg else null)
                        if (kg > 0.0) {
                            TrailStore.prefs.edit().putFloat("weightKg", kg.toFloat()).apply()
                        } else {
                            TrailStore.prefs.edit().remove("weightKg").apply()
                        }
                    }
                }
                STATS_OPEN -> value = true
                ROUTE_OPEN -> value = !(value as Boolean)
                SHEET_CLOSE -> value = !(value as Boolean)
                MEET_PROFILE_OPEN -> value = false
                MEET_PROFILE_CLOSE -> value = false
                MEET_PROFILE_SAVE -> value = false
                ANALYTICS_OPEN -> value = true
                FIND_ME_OPEN -> value = true
                SAVE_NAMED -> {
                    // The trimmed text becomes both the walk's name and lastWalkSavedAs; blank
                    // input does nothing.
                    val raw = (value as String).trim()
                    if (raw.isNotEmpty()) {
                        val trail = TrailStore.state.value
                        val route = trail.crumbs.map { it.point }
                        // A route needs at least two crumbs to have a length; with zero or one
                        // crumb nothing is saved and the typed text stays in state.
                        if (route.size >= 2) {
                            val walk = SavedWalk(
                                id = UUID.randomUUID().toString(),
                                name = raw,
                                points = route,
                                createdAt = TrailStore.nowSeconds(),
                                distanceM = TrailLogic.pathLengthM(trail.crumbs),
                                timesWalked = 1,
                            )
                            // The new walk goes in front, so savedWalks stays newest first; the
                            // list is written to state before saveSavedWalks persists it.
                            TrailStore.state.value = trail.copy(
                                savedWalks = listOf(walk) + trail.savedWalks,
                                lastWalkSavedAs = raw,
                            )
                            TrailStore.saveSavedWalks()
                        }
                    }
                }
                else -> value = false
            }
        }
    }
}
