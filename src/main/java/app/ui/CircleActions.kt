/*
 * Packs each handler of the circle, discover and onboarding screens into one no-argument callable
 * whose integer kind picks the branch run on invoke, casting the two captured values to the types
 * that branch expects. Circle branches replace CircleStore.circleState with an updated copy, log a
 * transparency entry, then persist. Discover branches start a meet session or block a person in
 * DiscoverStore. Onboarding branches persist completion or request fine location. Kind 9 and any
 * unlisted kind fall to the last branch, which passes a learned place's centroid to a pick
 * callback. A wrong value type for the chosen kind throws a cast exception at invoke time, not at
 * construction.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Base64
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.sollelia.breadcrumbs.core.CircleMember
import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.LearnedPlace
import com.sollelia.breadcrumbs.core.SavedWalk
import com.sollelia.breadcrumbs.core.SharingGrant
import com.sollelia.breadcrumbs.core.SharingLevel
import java.util.UUID

// ---------------- Circle ----------------

/**
 * No-argument actions for the circle, discover and onboarding screens; [kind] selects
 * which one runs on the captured [first] and [second] values.
 */
class CircleActions(val kind: Int, val first: Any?, val second: Any?) :
    () -> Unit {

    /**
     * Takes second before first; the swapped flag is ignored and only selects this overload, so
     * both values end up in the same fields as with the primary constructor.
     */
    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) : this(kind, first, second)

    override operator fun invoke() { when (kind) {
        // Kind 0 selects a member by writing its id into the shared selection state.
        0 -> { val id = (first as CircleMember).id; val selectedId = (second as MutableState<String>); selectedId.value = id }
        // Kind 1 adds a member only when the trimmed name is non-blank; when the circle has no
        // room, the inputs are still cleared but nothing is added.
        1 -> { val newMemberName = (second as MutableState<String>); val newMemberPhone = (first as MutableState<String?>); if (newMemberName.value.trim().isNotEmpty()) {
                                        val name = newMemberName.value
                                        if (CircleStore.hasRoomForMember()) {
                                            // A fresh identity is generated and only its public
                                            // half is stored, Base64 without line breaks; a blank
                                            // or whitespace-only phone becomes null.
                                            val member = CircleMember(
                                                id = UUID.randomUUID().toString(),
                                                name = name.trim().ifEmpty { "New member" },
                                                publicKeyB64 = Base64.encodeToString(
                                                    EnvelopeCrypto.makeIdentity().publicRaw,
                                                    Base64.NO_WRAP
                                                ),
                                                joinedAt = CircleStore.nowSeconds(),
                                                isOwner = false,
                                                phone = newMemberPhone.value?.trim()
                                                    ?.takeIf { it.isNotEmpty() },
                                            )
                                            // The state is replaced with a copy rather than edited
                                            // in place; the new member starts with a STATUS grant
                                            // whose third field is false.
                                            val cur = CircleStore.circleState
                                            cur.value = cur.value.copy(
                                                members = cur.value.members + member,
                                                grants = cur.value.grants + SharingGrant(
                                                    member.id, SharingLevel.STATUS, false
                                                ),
                                            )
                                            // The log text reads the circle name from the already
                                            // updated state.
                                            CircleStore.addTransparencyEntry(
                                                member.name,
                                                "Joined",
                                                "Added to ${cur.value.circleName} · starts at “Status only”"
                                            )
                                            // Persisting comes last, after both the circle state
                                            // and the transparency log have changed.
                                            CircleStore.saveCircleState()
                                        }
                                        // Clears both inputs; the phone field is set to an empty
                                        // string, not null.
                                        newMemberName.value = ""; newMemberPhone.value = ""
                                    } }
        // Kind 2 keeps only digits and plus signs, so "+1 (555) 010-2000" dials tel:+15550102000;
        // the member's phone must be non-null here.
        2 -> { val member = (first as CircleMember); val ctx = (second as Context); val number = member.phone!!.filter { it.isDigit() || it == '+' }; ctx.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))) }
        // Kind 3 changes a member's sharing level; the log name falls back to "Member" when the id
        // is not in the member list.
        3 -> { val level = (second as SharingLevel); val memberId = (first as CircleMember).id; val cur = CircleStore.circleState; val name = cur.value.members.firstOrNull { m -> m.id == memberId }?.name ?: "Member"
                                        val grants = cur.value.grants
                                        // Updates every grant for this member, or appends one with
                                        // false as its third field when none exists, so this path
                                        // never adds a second grant for a member.
                                        val newGrants = if (grants.any { g -> g.memberId == memberId }) grants.map { g -> if (g.memberId == memberId) g.copy(level = level) else g } else grants + SharingGrant(memberId, level, false)
                                        cur.value = cur.value.copy(grants = newGrants)
                                        CircleStore.addTransparencyEntry(name, "Permission changed", "Now: ${level.title}")
                                        CircleStore.saveCircleState() }
        // Kind 4 starts a meet session with the person, passing false and the discover profile
        // photo; a blank display name is sent as "Someone nearby".
        4 -> { val person = (first as NearbyPerson); val ctx = (second as Context); MeetManager.startSession(person.name, false, DiscoverStore.state.value.photo, person.id, ctx, DiscoverStore.state.value.displayName.ifBlank { "Someone nearby" }) }
        // Kind 5 closes the report confirmation, then blocks the person.
        5 -> { val person = (first as NearbyPerson); val confirmReport = (second as MutableState<Boolean>); confirmReport.value = false
                                        val id = person.id
                                        DiscoverStore.blocked = DiscoverStore.blocked + id
                                        // The whole blocked set is written under discover.blocked
                                        // with apply, which saves asynchronously.
                                        DiscoverStore.prefs.edit().putStringSet("discover.blocked", DiscoverStore.blocked).apply()
                                        val state = DiscoverStore.state
                                        // Drops the blocked person from the current nearby list so
                                        // they disappear at once.
                                        state.value = state.value.copy(nearby = state.value.nearby.filter { it.id != id }) }
        // Kind 6 writes onboarding_done to preferences before flipping the state, so the flag is
        // stored alongside the UI change.
        6 -> { val prefs = (first as SharedPreferences); val onboardingDone = (second as MutableState<Boolean>); prefs.edit().putBoolean("onboarding_done", true).apply(); onboardingDone.value = true }
        // Kind 7 starts location tracking at once when fine location is already granted; otherwise
        // it only launches the permission request.
        7 -> { val ctx = (first as Context); val launcher = (second as ActivityResultLauncher<String>); val hasPermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED; if (hasPermission) { LocationTracker.init(ctx) } else { launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION) } }
        // Kind 8 hands the captured walk to the selection callback.
        8 -> { val onSelect = (first as (SavedWalk) -> Unit); val walk = second as SavedWalk; onSelect(walk) }
        // Kind 10 sets notifyLocationOnOpen before launching the request, without checking the
        // current permission first.
        10 -> { val locLauncher = (first as ActivityResultLauncher<String>); val notifyLocationOnOpen = (second as MutableState<Boolean>); notifyLocationOnOpen.value = true; locLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION) }
        else -> { val onPick = (first as (LatLng) -> Unit); val place = second as LearnedPlace; onPick(place.centroid) }
    } }
}
