package app.ui

import android.util.Base64

import kotlinx.coroutines.tasks.await

import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import com.sollelia.breadcrumbs.core.EnvelopeKind
import com.sollelia.breadcrumbs.core.LatLng

import org.json.JSONObject

/**
 * Seals one location update as a meet envelope and stores it as a new document under the
 * session's points, with the sender and timestamp next to the ciphertext. Failures are ignored.
 */
class SavePointJob(
    val point: LatLng,
    val timestamp: Double,
    val userId: String,
    val sessionId: String,
    val sessionKey: ByteArray,
) {

    /**
     * Any exception from sealing or the write is swallowed by runCatching, so a lost point never
     * reaches the caller.
     */
    suspend fun run() {
        runCatching {
            val plaintext = JSONObject()
                .put("lat", point.lat)
                .put("lng", point.lng)
                .put("ts", timestamp)
                .toString()
                .toByteArray(Charsets.UTF_8)

            // The timestamp goes into the seal and is also stored in clear beside the ciphertext,
            // so readers can order points without opening them.
            val envelope = EnvelopeCrypto.seal(
                plaintext,
                EnvelopeKind.MEET,
                userId,
                sessionId,
                sessionKey,
                timestamp,
            )

            // document() with no id creates a fresh auto-named document each time, so repeated
            // runs add points and never overwrite.
            BreadcrumbsBackend.firestore()
                .collection("sessions")
                .document(sessionId)
                .collection("points")
                .document()
                .set(
                    mapOf(
                        "from" to userId,
                        "ts" to timestamp,
                        "ct" to Base64.encodeToString(envelope.ct, Base64.NO_WRAP),
                    ),
                )
                .await()
        }
    }
}
