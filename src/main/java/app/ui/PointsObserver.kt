/*
 * Follows a meet session in one of two modes chosen by kind. Mode 0 reads the meet request's
 * "status": "active" moves a REQUESTED state to ACTIVE and calls MeetManager.observePoints, while
 * "cancelled" or "declined" calls MeetManager.reset. Any other mode reads peer point documents. It
 * opens each one with the session key held in MeetManager, parses lat, lng and ts, and appends the
 * point to the shared peerTrail, which Convergence.pruneTrail then trims against the current time.
 */
package app.ui

import android.util.Base64
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.sollelia.breadcrumbs.core.ConvergeStatus
import com.sollelia.breadcrumbs.core.Convergence
import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import com.sollelia.breadcrumbs.core.EnvelopeKind
import com.sollelia.breadcrumbs.core.SealedEnvelope
import com.sollelia.breadcrumbs.core.TimedPoint
import org.json.JSONObject

// Meet listeners: kind 0 follows the meet request's status; any other kind decrypts the
// peer's live points and appends them to the pruned peer trail.
class PointsObserver(private val meetId: String, private val kind: Int) : EventListener<Any?> {
    /**
     * The error argument is never read. The cast of value depends on kind: mode 0 expects a
     * DocumentSnapshot and every other mode a QuerySnapshot.
     */
    override fun onEvent(value: Any?, error: FirebaseFirestoreException?) {
        when (kind) {
            0 -> {
                val snap = value as DocumentSnapshot?
                if (snap != null) {
                    val status = snap.getString("status")
                    if (status != null) {
                        // The promotion happens only from REQUESTED, so a later snapshot that
                        // still says "active" does not call observePoints again.
                        if (status == "active" && MeetManager.state.value.state == ConvergeStatus.REQUESTED) {
                            MeetManager.state.value = MeetManager.state.value.copy(state = ConvergeStatus.ACTIVE)
                            MeetManager.observePoints(meetId)
                        }
                        // This check is separate from the one above, so a cancel or decline resets
                        // the meet whatever its current state is.
                        if (status == "cancelled" || status == "declined") {
                            MeetManager.reset()
                        }
                    }
                }
            }
            else -> {
                // Without the session key nothing can be opened, so the whole batch is dropped.
                val sessionKey = MeetManager.sessionKey ?: return
                val me = BreadcrumbsBackend.userId.value
                val snap = value as QuerySnapshot?
                for (change in snap?.documentChanges ?: emptyList()) {
                    val d = change.document
                    // Points sent by this user are skipped, so only the peer's trail is built.
                    if (d.getString("from") == me) continue
                    // A point that fails to decode is skipped.
                    runCatching {
                        val blob = Base64.decode(d.getString("ct") ?: "", Base64.NO_WRAP)
                        // A missing ct becomes an empty blob, and a missing ts falls back to the
                        // current time.
                        val env = SealedEnvelope(1, d.getString("from") ?: "", meetId, EnvelopeKind.MEET, blob, d.getDouble("ts") ?: MeetManager.nowSeconds())
                        val json = JSONObject(String(EnvelopeCrypto.open(env, sessionKey), Charsets.UTF_8))
                        val point = TimedPoint(json.getDouble("lat"), json.getDouble("lng"), json.getDouble("ts"))
                        val cur = MeetManager.state.value
                        // The state is re-read just before the copy, so each point builds on the
                        // latest trail.
                        MeetManager.state.value = cur.copy(peerTrail = Convergence.pruneTrail(cur.peerTrail + point, MeetManager.nowSeconds()))
                    }
                }
            }
        }
    }
}
