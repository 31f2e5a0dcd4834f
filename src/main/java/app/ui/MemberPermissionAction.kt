/*
 * Applies a Boolean toggle from the UI to one circle member's sharing grant in CircleStore: kind 0
 * sets shareHistory and any other kind sets paused. Each branch replaces the store state with a
 * copied grant list, logs a transparency entry under the member's name (or "Member" if the id is
 * not found), then calls saveCircleState.
 */
package app.ui

import com.sollelia.breadcrumbs.core.CircleMember
import com.sollelia.breadcrumbs.core.SharingGrant
import com.sollelia.breadcrumbs.core.SharingLevel

class MemberPermissionAction(val member: CircleMember, val kind: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        // obj must be a Boolean, and any other value throws ClassCastException.
        val enabled = obj as Boolean
        when (kind) {
            0 -> {
                val id = member.id
                val state = CircleStore.state
                val name = state.value.members.firstOrNull { it.id == id }?.name ?: "Member"
                val gList = state.value.grants

                // Update the member's grant, or add a status-level grant if there is none yet
                val grants = if (gList.any { it.memberId == id }) {
                    gList.map { grant ->
                        if (grant.memberId == id) grant.copy(shareHistory = enabled) else grant
                    }
                } else {
                    // A member with no grant yet gets one at STATUS level, with enabled passed as
                    // its last argument.
                    gList + SharingGrant(id, SharingLevel.STATUS, false, enabled)
                }
                state.value = state.value.copy(grants = grants)
                CircleStore.addTransparencyEntry(name, "Permission changed", if (enabled) "Travel history: on" else "Travel history: off")
                CircleStore.saveCircleState()
            }
            else -> {
                val id = member.id
                val state = CircleStore.state
                val mem = state.value.members.firstOrNull { it.id == id }
                val name = mem?.name ?: "Member"
                // Unlike kind 0, a member without a grant gets none here, so the grant list stays
                // the same while the entry is still logged and the state saved.
                state.value = state.value.copy(grants = state.value.grants.map { grant ->
                    if (grant.memberId == id) grant.copy(paused = enabled) else grant
                })
                val summary = if (enabled) "Emergencies only" else "Sharing resumed"
                CircleStore.addTransparencyEntry(name, if (enabled) "Paused" else "Resumed", summary)
                CircleStore.saveCircleState()
            }
        }
        return Unit
    }
}
