/*
 * Handles Firestore query snapshots in one of two modes chosen by kind. In kind 0, it replaces the
 * circle's join-request list in CircleStore and posts one notification for each request id not
 * seen before. Any other kind turns each newly added document with status requested into the
 * pending IncomingMeet on MeetManager, fetching the sharer's display name when the document has
 * none.
 */
package app.ui

import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Snapshot listener: kind 0 tracks pending join requests of the circle,
 * any other kind watches for incoming meet requests.
 */
class JoinRequestListener(val kind: Int) :
    EventListener<QuerySnapshot> {
    override fun onEvent(snapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {
        when (kind) {
            0 -> {
                // A null snapshot, as on an error, gives an empty list, which clears the stored
                // requests below without posting any notification.
                val all = (snapshot?.documents ?: emptyList()).map { d ->
                    val requesterUid = d.getString("requesterUid") ?: ""

                    val requesterName = d.getString("requesterName") ?: "Someone"

                    JoinRequest(d.id, requesterUid, requesterName)
                }
                val arrivingIds = all.map { it.requestId }.toSet()
                val knownIds = CircleStore.joinRequests.value.map { it.requestId }.toSet()
                // Ids are compared with the list stored before this event: with known {a, b} and
                // arriving {b, c}, only c is new and gets a notification.
                val newIds = arrivingIds - knownIds

                // This must come after the comparison above, because storing first would make
                // every arriving id look known and suppress all notifications.
                CircleStore.joinRequests.value = all

                all.filter { it.requestId in newIds }.forEach { req ->
                    CircleStore.showCircleNotification("Someone wants to join", "${req.requesterName} is asking to join ${CircleStore.state.value.circleName}.")
                }
            }

            else -> {
                (snapshot?.documentChanges ?: emptyList()).forEach { change ->
                    if (change.type != DocumentChange.Type.ADDED) return@forEach

                    val doc = change.document
                    if (doc.getString("status") != "requested") return@forEach

                    val sharerUid = doc.getString("sharerUid") ?: return@forEach

                    // No request is raised while a meet is active, and a session that is already
                    // pending is not raised again.
                    if (MeetManager.isActive) return@forEach
                    if (MeetManager.pendingRequest.value?.sessionId == doc.id) return@forEach

                    val sharerName = doc.getString("sharerName")?.takeIf { it.isNotBlank() }
                    if (sharerName != null) {
                        MeetManager.pendingRequest.value = IncomingMeet(doc.id, sharerUid, sharerName)
                    } else {
                        // With no usable name, the users document is read in a coroutine, and
                        // pendingRequest is set only when that read finishes. A failed read or a
                        // missing displayName falls back to Someone.
                        MeetManager.scope.launch { MeetManager.pendingRequest.value = IncomingMeet(doc.id, sharerUid, runCatching { BreadcrumbsBackend.firestore().collection("users").document(sharerUid).get().await().getString("displayName") }.getOrNull() ?: "Someone") }
                    }
                }
            }
        }
    }
}
