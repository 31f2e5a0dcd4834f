package app.ui

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// Background circle work: kind 0 removes a member from a circle roster, kind 1 starts the
// roster sync, any other kind removes a person from a presence list.
class CircleSyncJob(private val userId: String?, private val circleId: String, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    /**
     * Only the roster sync runs without a userId; it always sets kind 1.
     */
    constructor(circleId: String) : this(null, circleId, 1)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> deleteDoc("circles", "members")
            1 -> startSync()
            else -> deleteDoc("presence", "people")
        }
    }

    // Deletes root/{userId}/sub/{circleId}; failures are swallowed.
    private suspend fun deleteDoc(root: String, sub: String) {
        runCatching {
            // A null userId throws here, and runCatching absorbs it like any Firestore failure.
            BreadcrumbsBackend.requireFirestore().collection(root).document(userId!!).collection(sub).document(circleId).delete().await()
        }
    }

    private suspend fun startSync() {
        var uid = BreadcrumbsBackend.userId.value
        // The roster listener needs a uid, so sign in first; if that fails, nothing is attached.
        if (uid == null) {
            uid = BreadcrumbsBackend.signIn(CircleSync.appCtx, CircleSync.circleState.value.myName)
            if (uid == null) {
                Log.w("BC-Circle", "startSync: sign-in failed, sync NOT started")
                return
            }
        }
        Log.d("BC-Circle", "startSync: watching roster of $circleId as $uid")
        // If the circle read fails, ownerUid keeps its previous value for the owner check below.
        runCatching {
            val circle = BreadcrumbsBackend.requireFirestore().collection("circles").document(circleId).get().await()
            CircleSync.ownerUid = circle.getString("ownerUid")
        }
        CircleSync.rosterListener?.remove(); CircleSync.rosterListener = BreadcrumbsBackend.requireFirestore().collection("circles").document(circleId).collection("members")
            .addSnapshotListener { snap, _ -> snap?.let { s -> CircleSync.scope.launch { CircleSync.syncCircle(ArrayList(s.documents), circleId, uid) } } }
        CircleSync.watchMailbox()
        // Only the circle owner watches pending join requests.
        if (CircleSync.ownerUid == uid) {
            // Drop any earlier join-request listener so repeated syncs don't stack them.
            CircleSync.pendingJoinsListener?.remove()
            CircleSync.pendingJoinsListener = BreadcrumbsBackend.requireFirestore().collection("circles").document(circleId).collection("joinRequests")
                .whereEqualTo("status", "pending")
                .addSnapshotListener(JoinRequestListener(0))
        }
    }
}
