package app.ui

import android.content.Context
import android.util.Base64
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import com.sollelia.breadcrumbs.core.SealedEnvelope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.tasks.await

/**
 * Firebase backend: anonymous sign-in, registration of the identity public key on
 * `users/{uid}`, and delivery of sealed envelopes.
 */
public object BreadcrumbsBackend {
    public val userId = MutableStateFlow<String?>(null)
    public val signedIn = MutableStateFlow(false)
    public var app: FirebaseApp? = null
    public var firestore: FirebaseFirestore? = null

    public fun firestore(): FirebaseFirestore {
        // If ensureInitialized has not run, this falls back to the default app from FirebaseApp.getInstance().
        val firebaseApp = app ?: FirebaseApp.getInstance()
        return FirebaseFirestore.getInstance(firebaseApp)
    }

    public fun ensureInitialized(context: Context) {
        // Initialization runs once per process. It first reuses any app already registered, then
        // tries the app from context resources, and only then builds fixed development options.
        if (app != null) return
        // The registry is copied under its lock so iteration cannot race with other registrations.
        val existing = FirebaseApp.getApps(context).firstOrNull()
        if (existing != null) { app = existing; return }
        runCatching { FirebaseApp.initializeApp(context) }.getOrNull()?.let { app = it; return }
        val options = FirebaseOptions.Builder().setApplicationId("1:0:android:0").setApiKey("emulator-does-not-check-this")
            .setProjectId("breadcrumbs-dev").build()
        app = FirebaseApp.initializeApp(context, options)
    }

    public suspend fun signIn(context: Context, displayName: String): String? = runCatching {
        ensureInitialized(context)
        val auth = FirebaseAuth.getInstance(app!!)
        val existingUser =
            auth.currentUser ?: FirebaseAuth.getInstance(app!!).signInAnonymously().await().user
        // Returning null here leaves userId and signedIn unchanged.
        val uid = existingUser?.uid ?: return null
        userId.value = uid

        // Publish the identity public key; a key pair is created and stored on first use.
        val prefs = context.getSharedPreferences("bc", Context.MODE_PRIVATE)
        // The key pair is generated once and kept in prefs "bc", so later sign-ins publish the
        // same public key. Base64.NO_WRAP keeps each key on one line.
        val pubB64 = prefs.getString("identity.pub", null) ?: run {
            val id = EnvelopeCrypto.makeIdentity()
            prefs.edit()
                .putString("identity.pub", Base64.encodeToString(id.publicRaw, Base64.NO_WRAP))
                .putString("identity.priv", Base64.encodeToString(id.privateRaw, Base64.NO_WRAP))
                .apply()
            Base64.encodeToString(id.publicRaw, Base64.NO_WRAP)
        }
        val userDoc = firestore().collection("users").document(uid)
        // Each sign-in updates the name and key; createdAt is written only when the document is new.
        val fields = mutableMapOf<String, Any>("displayName" to displayName, "publicKey" to pubB64)
        if (!userDoc.get().await().exists()) fields["createdAt"] = System.currentTimeMillis() / 1000.0
        userDoc.set(fields, SetOptions.merge()).await()
        signedIn.value = true
        Log.i("BC-Backend", "signed in as $uid")
        uid
    }.getOrElse { e ->
        Log.w("BC-Backend", "signIn failed: ${e.message}")
        null
    }

    /** Writes a sealed envelope to a new document under `mailbox/{recipientUid}/envelopes`. */
    public suspend fun deliver(recipientUid: String, envelope: SealedEnvelope): Boolean = runCatching {
        // document() creates a document with a generated id, so each delivery adds an envelope and never
        // overwrites one. The result is false on any failure.
        firestore().collection("mailbox").document(recipientUid)
            .collection("envelopes").document().set(mapOf(
                "v" to envelope.v,
                "senderUid" to envelope.senderUid,
                "circleId" to envelope.circleId,
                "kind" to envelope.kind.wire,
                "ct" to Base64.encodeToString(envelope.ct, Base64.NO_WRAP),
                "ts" to envelope.ts,
            )).await()
    }.onFailure { e ->
        Log.w("BC-Backend", "deliver failed: ${e.message}")
    }.isSuccess

    // Names other callers use for the same members.
    public val uid get() = userId
    public var mailboxListener: com.google.firebase.firestore.ListenerRegistration? = null
    public fun db(): FirebaseFirestore = firestore()
    public fun requireFirestore(): FirebaseFirestore = firestore()
    public suspend fun register(context: Context, displayName: String): String? = signIn(context, displayName)
    public suspend fun sendEnvelope(recipientUid: String, envelope: SealedEnvelope): Boolean = deliver(recipientUid, envelope)
}
