package app.ui

import android.content.Context
import android.util.Base64
import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

/** Creates a "meet" session for the viewer, wrapping a fresh session key with the viewer's public key. */
class MeetSessionCoroutine(
    val context: Context,
    val sharerName: String,
    val viewerUid: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Without a signed-in sharer no session is created.
        val sharerUid = BreadcrumbsBackend.signIn(context, sharerName) ?: return
        // Any failure inside, network or crypto, goes on to the caller and the session is not
        // created.
        runCatching {
            val viewer = BreadcrumbsBackend.firestore().collection("users").document(viewerUid).get().await()
            // A viewer with no published public key ends the attempt before any key or session is
            // made.
            val publicKey = viewer.getString("publicKey") ?: return@runCatching
            val stored = context.getSharedPreferences("bc", Context.MODE_PRIVATE).getString("identity.priv", "")
            // A missing stored key decodes as empty bytes and is still passed to the wrap step.
            val privateKey = Base64.decode(stored ?: "", Base64.NO_WRAP)
            val sessionKey = EnvelopeCrypto.makeCircleKey()
            // The plain session key is kept locally before the session exists, so it stays set even
            // if the write later fails.
            MeetManager.sessionKey = sessionKey
            val viewerKey = Base64.decode(publicKey, Base64.NO_WRAP)
            val wrappedKey = EnvelopeCrypto.wrapCircleKey(sessionKey, privateKey, viewerKey)
            // document() with no path makes a new id locally; it is stored before the write
            // completes.
            val sessionRef = BreadcrumbsBackend.firestore().collection("sessions").document()
            MeetManager.sessionId = sessionRef.id
            sessionRef.set(
                mapOf(
                    "type" to "meet",
                    "sharerUid" to sharerUid,
                    "sharerName" to sharerName,
                    "viewerUids" to listOf(viewerUid),
                    "status" to "requested",
                    "wrappedKey" to Base64.encodeToString(wrappedKey, Base64.NO_WRAP),
                    "createdAt" to MeetManager.nowSeconds()
                )
            ).await()
            val sessionId = sessionRef.id
            // Listening starts only after the write succeeds, so the first snapshot shows the
            // created session; the session's teardown removes the listener.
            MeetManager.requestListener = BreadcrumbsBackend.firestore().collection("sessions").document(sessionId)
                .addSnapshotListener(PointsObserver(sessionId, 0))
        }.getOrThrow()
    }
}
