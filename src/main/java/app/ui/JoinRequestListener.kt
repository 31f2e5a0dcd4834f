package app.ui

import app.breadcrumbs.coroutines.SuspendCase

/**
 * Snapshot listener: kind 0 tracks pending join requests of the circle,
 * any other kind watches for incoming meet requests.
 */
class JoinRequestListener(val kind: Int) :
    com.google.firebase.firestore.m_2<com.google.firebase.firestore.g0_2> {
    override fun a(snapshot: com.google.firebase.firestore.g0_2?, error: com.google.firebase.firestore.u_2?) {
        when (kind) {
            0 -> {
                // A missing requesterUid becomes "" and a missing name becomes "Someone". A null
                // snapshot, for example on error, clears the list.
                val all = (snapshot?.b() ?: emptyList()).map { d ->
                    val uidField = d.e("requesterUid")
                    val requesterUid = uidField ?: ""

                    val nameField = d.e("requesterName")
                    val requesterName = nameField ?: "Someone"

                    JoinRequest(d.d(), requesterUid, requesterName)
                }
                val arrivingIds = all.map { it.requestId }.toSet()
                val knownIds = CircleManager.joinRequests.getValue().map { it.requestId }.toSet()
                // The ids are compared with the list before it is replaced. Only requests not seen
                // before cause a notification, so re-delivered snapshots do not notify twice.
                val newIds = arrivingIds - knownIds

                CircleManager.joinRequests.i(null, all)

                all.filter { it.requestId in newIds }.forEach { req ->
                    CircleManager.showNotification("Someone wants to join", "${req.requesterName} is asking to join ${CircleManager.state.getValue().circleName}.")
                }
            }

            else -> {
                (snapshot?.a() ?: emptyList()).forEach { change ->
                    if (change.a != com.google.firebase.firestore.d_2.ADDED) return@forEach

                    val doc = change.b
                    val statusField = doc.e("status")
                    // Only newly added documents with status "requested" are handled.
                    // Modifications and removals are ignored.
                    if (statusField != "requested") return@forEach

                    val sharerField = doc.e("sharerUid")
                    val sharerUid = sharerField ?: return@forEach

                    // An incoming request is dropped while a session is active, or when it is
                    // already the pending one.
                    if (MeetManager.hasActiveSession()) return@forEach
                    if (MeetManager.pendingRequest.getValue()?.sessionId == doc.d()) return@forEach

                    val sharerNameField = doc.e("sharerName")
                    val sharerName = sharerNameField?.takeIf { it.isNotBlank() }
                    if (sharerName != null) {
                        MeetManager.pendingRequest.i(null, IncomingMeet(doc.d(), sharerUid, sharerName))
                    } else {
                        // With no usable sharer name, the request is finished in a coroutine on
                        // MeetManager.scope instead of being set here.
                        va.e0_2.v(MeetManager.scope, null, null, SuspendCase(doc, sharerUid, null, 8), 3)
                    }
                }
            }
        }
    }
}
