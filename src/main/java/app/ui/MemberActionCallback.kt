/*
 * Runs one of three actions on a circle member when invoked, chosen by an integer code: show,
 * remove, or remove and block. Remove and block both read and replace CircleStore.state in one
 * copy, revoke remote access, log a transparency entry and save, then call onDone; show calls
 * onDone before navigating.
 */
package app.ui

import com.sollelia.breadcrumbs.core.BlockedPerson
import com.sollelia.breadcrumbs.core.CircleMember

// action 0: show the member, 1: remove from the circle, anything else: remove and block
class MemberActionCallback(
    private val member: CircleMember,
    private val onDone: () -> Unit,
    private val action: Int,
) : () -> Unit {

    /**
     * Builds a "show member" callback, with the arguments in the opposite order to the primary
     * constructor.
     */
    constructor(onDone: () -> Unit, member: CircleMember) : this(member, onDone, 0)

    override fun invoke() {
        when (action) {
            0 -> {
                onDone()
                PeopleNavigator.open(member.name, true)
            }
            1 -> {
                val id = member.id
                val state = CircleStore.state
                // The stored member is looked up by id rather than using the passed one, so if it
                // is gone the name falls back to "Member" and revokeRemote gets null.
                val found = state.value.members.firstOrNull { it.id == id }
                val name = found?.name ?: "Member"
                CircleStore.revokeRemote(found?.remoteUid)
                // Members and their grants are filtered in one copy, so observers never see grants
                // left for a removed member.
                state.value = state.value.copy(
                    members = state.value.members.filter { it.id != id },
                    grants = state.value.grants.filter { it.memberId != id },
                )
                CircleStore.addTransparencyEntry(name, "Removed", "No longer in your circle")
                CircleStore.saveCircleState()
                onDone()
            }
            else -> {
                val id = member.id
                val state = CircleStore.state
                val found = state.value.members.firstOrNull { it.id == id }
                // If the member is no longer stored, nothing is changed or logged, but onDone
                // still runs below.
                if (found != null) {
                    CircleStore.revokeRemote(found.remoteUid)
                    // The blocked entry is appended with the current time from CircleStore.nowSeconds().
                    val blocked = state.value.blocked + BlockedPerson(found.id, found.name, CircleStore.nowSeconds())
                    state.value = state.value.copy(
                        members = state.value.members.filter { it.id != id },
                        grants = state.value.grants.filter { it.memberId != id },
                        blocked = blocked,
                    )
                    CircleStore.addTransparencyEntry(found.name, "Blocked", "Removed and blocked from future invites")
                    CircleStore.saveCircleState()
                }
                onDone()
            }
        }
    }
}
