package app.ui

import android.content.Context
import android.util.Base64
import com.sollelia.breadcrumbs.core.ConvergeStatus
import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import kotlinx.coroutines.tasks.await

class SessionRestoreTask(private val appContext: Context, private val session: IncomingMeet) {
    suspend fun restore() {
        if (BreadcrumbsBackend.userId.value == null)
            // A null result from signIn abandons the restore.
            BreadcrumbsBackend.signIn(appContext, displayName = "Breadcrumbs user") ?: return
        // runCatching is inline, so each return below leaves restore itself; a thrown failure goes
        // on to the caller and later steps do not run.
        runCatching {
            // Wrapped session key from the session doc.
            val sessionSnap = BreadcrumbsBackend.firestore().collection("sessions").document(session.sessionId).get().await()
            val wrappedB64 = sessionSnap.getString("wrappedKey") ?: return
            val wrapped = Base64.decode(wrappedB64, Base64.NO_WRAP)
            // Sender's public key, then unwrap the session key with our private key.
            val senderDoc = BreadcrumbsBackend.firestore().collection("users").document(session.sharerUid).get().await()
            val senderPubKeyB64 = senderDoc.getString("publicKey") ?: return
            val senderPub = Base64.decode(senderPubKeyB64, Base64.NO_WRAP)
            val mySkB64 = appContext.getSharedPreferences("bc", Context.MODE_PRIVATE).getString("identity.priv", "") ?: ""
            val mySk = Base64.decode(mySkB64, Base64.NO_WRAP)
            val sessionKey = EnvelopeCrypto.unwrapCircleKey(wrapped, mySk, senderPub)
            MeetManager.sessionKey = sessionKey
            MeetManager.sessionId = session.sessionId
            // The remote status is set before the local state, so ACTIVE is shown only after the
            // update succeeds.
            BreadcrumbsBackend.firestore().collection("sessions").document(session.sessionId).update("status", "active").await()
            // Mark the session active locally and resume following it.
            MeetManager.sessionState.value = MeetManager.sessionState.value.copy(
                state = ConvergeStatus.ACTIVE
            )
            // Started after sessionKey and sessionId are set.
            MeetManager.observePoints(session.sessionId)
            MeetManager.updateNotification(true)
        }.getOrThrow()
    }
}
