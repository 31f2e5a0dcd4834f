/*
 * Keeps this device's circle (members, sharing grants, invites, blocked people and a log of what
 * was shared) in one StateFlow, saves it as JSON in circle.json, and mirrors parts of it to
 * Firestore. On the owner side, calls publish hashed invite codes, accept or decline join
 * requests, and wrap the circle key for each member who lacks it. On the joiner side, a code
 * becomes a join request whose document is watched until it is accepted; the key later left on
 * this device's member doc is unwrapped and the mailbox is watched. init must run first, because
 * prefs, appCtx and file are lateinit and most methods read them. Most state changes are followed
 * by saveCircleState, and background Firestore writes started here run in syncScope.
 */
package app.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.sollelia.breadcrumbs.MainActivity
import com.sollelia.breadcrumbs.R
import com.sollelia.breadcrumbs.core.BlockedPerson
import com.sollelia.breadcrumbs.core.CircleInvite
import com.sollelia.breadcrumbs.core.Crumb
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.Phase
import com.sollelia.breadcrumbs.core.SafetyState
import com.sollelia.breadcrumbs.core.StatusPayload
import com.sollelia.breadcrumbs.core.CircleLogic
import com.sollelia.breadcrumbs.core.CircleMember
import com.sollelia.breadcrumbs.core.CircleState
import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import com.sollelia.breadcrumbs.core.EnvelopeKind
import com.sollelia.breadcrumbs.core.SealedEnvelope
import com.sollelia.breadcrumbs.core.SharingGrant
import com.sollelia.breadcrumbs.core.SharingLevel
import com.sollelia.breadcrumbs.core.TransparencyEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

/**
 * A single process-wide instance, so every caller shares one state flow and one set of listener
 * registrations.
 */
object CircleStore {

    /**
     * The whole circle as one immutable value; updates replace it with copy(...), so collectors
     * see every change as a new value.
     */
    val circleState: MutableStateFlow<CircleState> = MutableStateFlow(CircleState())

    /**
     * Holds JoinRequest items for collectors and starts empty.
     */
    val joinRequests: MutableStateFlow<List<JoinRequest>> = MutableStateFlow(emptyList())

    /**
     * Compared with the caller's uid in reconcileMembers to decide whether this device hands out
     * the circle key; while it is null, reconcileMembers never delivers keys.
     */
    var ownerUid: String? = null

    /**
     * Stores the circle key under circle.key, the identity private key under identity.priv and the
     * pending.* join fields; init sets it.
     */
    lateinit var prefs: SharedPreferences

    /**
     * Application context set by init; showCircleNotification checks isInitialized before it uses
     * it.
     */
    lateinit var appCtx: Context

    /**
     * circle.json in the app's files directory; saveCircleState writes it by way of a .tmp sibling
     * and loadCircleState reads it back.
     */
    lateinit var file: File

    /**
     * Each envelope that publishEnvelope seals, paired with the id of the member it was sealed
     * for.
     */
    val pendingEnvelopes: MutableList<Pair<String, SealedEnvelope>> = mutableListOf()

    /**
     * Uses the main dispatcher; Firestore calls awaited inside it suspend the coroutine rather
     * than block the thread.
     */
    val syncScope = CoroutineScope(Dispatchers.Main)

    /**
     * Listener on the circles/{circleId} document; startSync removes the previous one before it
     * attaches a new one.
     */
    var syncListener: ListenerRegistration?        = null

    var pendingJoinsListener: ListenerRegistration? = null

    /**
     * Watches this device's own join request; requestJoin replaces it and joinAccepted removes it.
     */
    var joinRequestListener: ListenerRegistration? = null
    
    /**
     * Serialises the current state field by field into the exact shape loadCircleState reads back;
     * enums are stored by name so valueOf can restore them.
     */
    fun saveCircleState() {
        val s = circleState.value
        val obj = JSONObject().apply {
            // A null circleId leaves the key out entirely, and loadCircleState's str() reads an
            // absent key as null too.
            s.circleId?.let { put("circleId", it) }
            put("circleName", s.circleName)
            put("myName", s.myName)
            put("globallyPaused", s.globallyPaused)
            put("members", JSONArray().apply {
                s.members.forEach { m ->
                    put(JSONObject().apply {
                        put("id", m.id); put("name", m.name)
                        put("publicKeyB64", m.publicKeyB64)
                        put("joinedAt", m.joinedAt); put("isOwner", m.isOwner)
                        put("isLocalDemo", m.isLocalDemo)
                        // Nullable strings go in as JSON null rather than being skipped, which
                        // str() also turns back into null.
                        put("remoteUid", m.remoteUid ?: JSONObject.NULL)
                        put("phone", m.phone ?: JSONObject.NULL)
                    })
                }
            })
            put("grants", JSONArray().apply {
                s.grants.forEach { g ->
                    put(JSONObject().apply {
                        put("memberId", g.memberId); put("level", g.level.name)
                        put("paused", g.paused); put("shareHistory", g.shareHistory)
                    })
                }
            })
            put("invites", JSONArray().apply {
                s.invites.forEach { inv ->
                    put(JSONObject().apply {
                        put("id", inv.id); put("claimCode", inv.claimCode)
                        put("circleName", inv.circleName); put("inviterName", inv.inviterName)
                        put("createdAt", inv.createdAt); put("expiresAt", inv.expiresAt)
                        put("status", inv.status.name)
                    })
                }
            })
            put("blocked", JSONArray().apply {
                s.blocked.forEach { b ->
                    put(JSONObject().apply {
                        put("id", b.id); put("name", b.name); put("blockedAt", b.blockedAt)
                    })
                }
            })
            put("log", JSONArray().apply {
                s.log.forEach { e ->
                    put(JSONObject().apply {
                        put("id", e.id); put("at", e.at); put("memberName", e.memberName)
                        put("kindLabel", e.kindLabel); put("summary", e.summary)
                    })
                }
            })
        }
        // Write to a temp file first, then move it over the real one
        val tmp = File(file.parentFile, "circle.json.tmp")
        tmp.writeText(obj.toString())
        // Both files sit in the same directory, so the rename swaps in the new content in one
        // step, and a crash during writeText leaves the previous circle.json readable.
        tmp.renameTo(file)
    }

    /**
     * Attaches a live listener to the circle's Firestore document so a remote rename updates
     * circleName here, then runs CircleSyncJob for that circle inside the same coroutine.
     */
    fun startSync() {
        val circleId = circleState.value.circleId
        if (circleId == null) {
            android.util.Log.d("BC-Circle", "startSync: no circleId, nothing to sync")
            return
        }

        // Always remove stale listener from a previous circle
        syncListener?.remove()

        syncScope.launch {
            try {
                val reg = BreadcrumbsBackend.firestore().collection("circles").document(circleId)
                    .addSnapshotListener { docSnapshot, e ->
                        if (e != null) {
                            android.util.Log.w("BC-Circle", "circle doc listener error: ${e.message}")
                            return@addSnapshotListener
                        }
                        val nameVal = docSnapshot?.getString("name")
                        // A missing or blank remote name keeps the local one; for example, a
                        // document with no name field leaves circleName unchanged.
                        val displayName = if (nameVal?.isNotBlank() == true) nameVal
                            else circleState.value.circleName
                        android.util.Log.d("BC-Circle", "circle doc update: name=$displayName")
                        circleState.value = circleState.value.copy(circleName = displayName)
                        // Every snapshot, including the first one Firestore delivers on attach,
                        // rewrites circle.json.
                        saveCircleState()
                    }
                // Stored before the sync job runs, so a later startSync can remove this
                // registration.
                syncListener = reg
                android.util.Log.d("BC-Circle", "startSync: Firestore listener attached")
                // An exception thrown here lands in the same catch as a failed attach and is only
                // logged.
                CircleSyncJob(circleId).invoke(this)
            } catch (e: Exception) {
                android.util.Log.w("BC-Circle", "startSync attach failed: ${e.message}")
            }
        }
    }

    // ---- Circle ----

    fun createInvite(): CircleInvite {
        // An unexpired pending invite is returned as is, so repeated taps show the same code
        // instead of minting a new one each time.
        val now = nowSeconds()
        val existing = circleState.value.invites.firstOrNull {
            it.status == CircleInvite.Status.PENDING && !it.isExpired(now)
        }
        if (existing != null) return existing

        // Mark lapsed pending invites as expired
        val expiryCheckAt = nowSeconds()
        // Pending invites past expiresAt are switched to EXPIRED locally and in Firestore; the
        // remote updates are best-effort, and any error stops the loop silently.
        val stillPending = circleState.value.invites.filter {
            it.status == CircleInvite.Status.PENDING && it.isExpired(expiryCheckAt)
        }
        if (stillPending.isNotEmpty()) {
            val expired = circleState.value.invites.map {
                if (it.status == CircleInvite.Status.PENDING && it.isExpired(expiryCheckAt))
                    it.copy(status = CircleInvite.Status.EXPIRED)
                else it
            }
            circleState.value = circleState.value.copy(invites = expired)
            syncScope.launch {
                try {
                    for (inv in stillPending) {
                        // Invite documents are keyed by the hash of the claim code, which is the
                        // same id submitJoinCode looks up.
                        BreadcrumbsBackend.firestore().collection("invites").document(hashClaimCode(inv.claimCode))
                            .update("status", "expired").await()
                    }
                } catch (_: Throwable) {}
            }
            saveCircleState()
        }

        val createdAt = nowSeconds()
        // Worked numbers: createdAt 1000.0 gives expiresAt 87400.0, so the invite lapses 86400
        // seconds later.
        val inv = CircleInvite(
            id = UUID.randomUUID().toString(),
            claimCode = CircleLogic.makeClaimCode(),
            circleName = circleState.value.circleName,
            inviterName = circleState.value.myName.ifEmpty { "A friend" },
            createdAt = createdAt,
            // valid for one day
            expiresAt = createdAt + 86400.0,
            status = CircleInvite.Status.PENDING,
        )
        // The new invite goes to the front of the list, so the next call's firstOrNull finds the
        // newest pending invite.
        circleState.value = circleState.value.copy(
            invites = listOf(inv) + circleState.value.invites,
        )
        saveCircleState()

        // Publish the invite in the background
        syncScope.launch {
            try {
                // With no signed-in uid or no circleId nothing is published, and the invite stays
                // only on this device.
                val uid = BreadcrumbsBackend.userId.value ?: return@launch
                val circleId = circleState.value.circleId ?: return@launch
                val codeHash = hashClaimCode(inv.claimCode)
                BreadcrumbsBackend.firestore().collection("invites").document(codeHash).set(mapOf(
                    "codeHash" to codeHash,
                    "circleId" to circleId,
                    "circleName" to inv.circleName,
                    "inviterName" to inv.inviterName,
                    "inviterUid" to uid,
                    "createdAt" to inv.createdAt,
                    "expiresAt" to inv.expiresAt,
                    "status" to "pending",
                )).await()
            } catch (_: Throwable) {
                // An invite the backend did not take is dropped, so the next tap publishes a new one.
                circleState.value = circleState.value.copy(invites = circleState.value.invites - inv)
                saveCircleState()
            }
        }
        // Returned before the background publish finishes, so the code can be shown before its
        // invite document exists.
        return inv
    }

    /**
     * Caps the roster at 10 entries, counting every member; with 9 there is room, and with 10
     * there is not.
     */
    fun hasRoomForMember(): Boolean = circleState.value.members.size < 10

    /**
     * Counts who would receive an EMERGENCY envelope, using the same CircleLogic.recipients rule
     * that publishEnvelope applies.
     */
    fun countEmergencyRecipients(): Int = CircleLogic.recipients(
        EnvelopeKind.EMERGENCY, circleState.value,
    ).size

    /**
     * Prepends an entry and keeps only the newest 200, so with 200 entries already logged the
     * oldest one drops off; the result is then saved.
     */
    fun addTransparencyEntry(memberName: String, kindLabel: String, summary: String) {
        val entry = TransparencyEntry(
            id = UUID.randomUUID().toString(),
            at = nowSeconds(),
            memberName = memberName,
            kindLabel = kindLabel,
            summary = summary,
        )
        circleState.value = circleState.value.copy(
            log = (listOf(entry) + circleState.value.log).take(200),
        )
        saveCircleState()
    }

    /**
     * Wall-clock seconds with a fraction, the unit of every timestamp stored here; for example,
     * 1500 ms gives 1.5.
     */
    fun nowSeconds(): Double = System.currentTimeMillis() / 1000.0

    suspend fun reconcileMembers(members: ArrayList<DocumentSnapshot>, circleId: String, ownUid: String) {
        // This is true only when the uid given by the caller matches ownerUid. Key delivery to
        // other members below depends on it.
        val iAmOwner = ownerUid == ownUid
        
        // Drop members whose remote record is gone
        val remoteUids = members.map { it.id }.toSet()
        // Only members that carry a remoteUid can be removed here; members without one always
        // stay.
        val removedMembers = circleState.value.members.filter { m ->
            m.remoteUid != null && m.remoteUid !in remoteUids
        }
        if (removedMembers.isNotEmpty()) {
            val removedUids = removedMembers.mapNotNull { it.remoteUid }.toSet()
            val s = circleState.value
            circleState.value = s.copy(
                members = s.members.filter { m -> m.remoteUid !in removedUids },
                grants = s.grants.filter { g -> removedMembers.none { it.id == g.memberId } }
            )
            removedMembers.forEach { m ->
                addTransparencyEntry(m.name, "Left", "No longer in this circle")
            }
            saveCircleState()
        }

        // For this device's own doc, a wrapped key is unwrapped only while no circle.key is
        // stored, so a key already held is never replaced.
        for (doc in members) {
            val memberId = doc.id
            if (memberId == ownUid) {
                val wrappedKey = doc.getString("wrappedCircleKey")
                val wrappedBy = doc.getString("wrappedBy")
                if (wrappedKey != null && wrappedBy != null) {
                    if (prefs.getString("circle.key", null) == null) {
                        fetchAndUnwrapKey(wrappedKey = wrappedKey, wrappedByUid = wrappedBy)
                    }
                }
            } else {
                // Unknown members are added first; when this device counts as owner, any member
                // whose doc still lacks wrappedCircleKey gets the key wrapped for them, so a
                // failed delivery is retried on the next reconcile.
                addMemberFromUser(memberUid = memberId)
                if (iAmOwner && doc.getString("wrappedCircleKey") == null) {
                    deliverKeyTo(memberUid = memberId, circleId = circleId)
                }
            }
        }
    }

    /**
     * Wraps the stored circle key for one member with this device's identity private key and the
     * member's published public key, then writes it to their member doc with wrappedBy set to this
     * uid so the member knows whose public key to unwrap with.
     */
    suspend fun deliverKeyTo(memberUid: String, circleId: String) {
        val ownUid = BreadcrumbsBackend.userId.value
        if (ownUid == null) { Log.w("BC-Circle", "deliverKeyTo: no uid"); return }
        val keyB64 = prefs.getString("circle.key", null)
        if (keyB64 == null) {
            Log.w("BC-Circle", "deliverKeyTo: I hold no circle.key to deliver")
            return
        }
        Log.d("BC-Circle", "deliverKeyTo: wrapping key for $memberUid")
        try {
            val userDoc = BreadcrumbsBackend.firestore().collection("users").document(memberUid).get().await()
            val pubB64 = userDoc.getString("publicKey")
            if (pubB64 == null) {
                Log.w("BC-Circle", "deliverKeyTo: member $memberUid has no publicKey")
                return
            }
            val myPriv = Base64.decode(prefs.getString("identity.priv", "") ?: "", Base64.NO_WRAP)
            val myKey = Base64.decode(keyB64, Base64.NO_WRAP)
            val theirPub = Base64.decode(pubB64, Base64.NO_WRAP)
            val wrapped = EnvelopeCrypto.wrapCircleKey(myKey, myPriv, theirPub)
            BreadcrumbsBackend.firestore().collection("circles").document(circleId)
                .collection("members").document(memberUid)
                .update(mapOf(
                    "wrappedCircleKey" to Base64.encodeToString(wrapped, Base64.NO_WRAP),
                    "wrappedBy" to ownUid,
                )).await()
            Log.d("BC-Circle", "deliverKeyTo: delivered to $memberUid")
        } catch (e: Throwable) {
            Log.w("BC-Circle", "deliverKeyTo FAILED for $memberUid: ${e.message}")
        }
    }

    /**
     * Counterpart of deliverKeyTo: it fetches the wrapper's public key, unwraps with this device's
     * private key, stores the result as circle.key and then starts the mailbox; any failure leaves
     * circle.key unset, so the next reconcile tries again.
     */
    suspend fun fetchAndUnwrapKey(wrappedKey: String, wrappedByUid: String) {
        try {
            val pubDoc = BreadcrumbsBackend.firestore().collection("users").document(wrappedByUid).get().await()
            val pubB64 = pubDoc.getString("publicKey") ?: return
            val myPriv = Base64.decode(prefs.getString("identity.priv", "") ?: "", Base64.NO_WRAP)
            val wrappedBytes = Base64.decode(wrappedKey, Base64.NO_WRAP)
            val senderPub = Base64.decode(pubB64, Base64.NO_WRAP)
            val keyBytes = EnvelopeCrypto.unwrapCircleKey(wrappedBytes, myPriv, senderPub)
            prefs.edit().putString("circle.key", Base64.encodeToString(keyBytes, Base64.NO_WRAP)).apply()
            addTransparencyEntry("Your circle", "Key received", "You can now read what this circle shares")
            saveCircleState()
            // Called only after the key is stored, because watchMailbox returns early when there
            // is no key.
            watchMailbox()
        } catch (_: Throwable) {}
    }

    /**
     * Uids already on the roster are skipped, so repeated reconciles do not add duplicates.
     */
    suspend fun addMemberFromUser(memberUid: String) {
        if (circleState.value.members.any { it.remoteUid == memberUid }) return
        try {
            val doc = BreadcrumbsBackend.firestore().collection("users").document(memberUid).get().await()
            val displayName = doc.getString("displayName")?.takeIf { it.isNotBlank() } ?: "Someone"
            // A missing publicKey is stored as an empty string and does not stop the add.
            val pubB64      = doc.getString("publicKey") ?: ""
            val newMember = CircleMember(
                id           = memberUid,
                name         = displayName,
                publicKeyB64 = pubB64,
                joinedAt     = nowSeconds(),
                isOwner      = false,
                isLocalDemo  = false,
                remoteUid    = memberUid,
            )
            val s = circleState.value
            circleState.value = s.copy(
                members = (s.members).plus(newMember),
                grants  = (s.grants ).plus(SharingGrant(memberId = newMember.id, level = SharingLevel.STATUS, paused = false)),
            )
            addTransparencyEntry(displayName, "Joined", "Joined your circle - starts at \u201cStatus only\u201d")
            saveCircleState()
        } catch (_: Throwable) {}
    }

    // ---- Mailbox: watch for env-sealed envelopes arriving for me ----

    fun watchMailbox() {
        // Without circle.key there is nothing to open envelopes with, so no listener is attached.
        val key = prefs.getString("circle.key", null) ?: return
        Log.d("BC-Circle", "mailbox: watching")
        val keyBytes = Base64.decode(key, Base64.NO_WRAP)
        val onEnvelope = MailboxLambda(0)
        val uid = BreadcrumbsBackend.userId.value ?: return
        // Any earlier mailbox listener is removed first, so only one listener delivers each
        // envelope.
        BreadcrumbsBackend.mailboxListener?.remove()
        BreadcrumbsBackend.mailboxListener = BreadcrumbsBackend.firestore().collection("mailbox").document(uid)
            .collection("envelopes")
            .addSnapshotListener { snap, err ->
                Log.d("BC-Circle", "mailbox: docs=${snap?.documents?.size ?: 0} error=${err?.message}")
                // Only ADDED changes are handled; on the first snapshot every existing document
                // counts as ADDED, so envelopes already waiting are opened too.
                snap?.documentChanges?.filter { it.type == DocumentChange.Type.ADDED }?.map { it.document }?.forEach { doc ->
                    try {
                        val blob = doc.getString("ct") ?: return@forEach
                        val fromUid = doc.getString("senderUid") ?: "unknown"
                        // Missing fields fall back to version 1, an empty circleId and timestamp
                        // 0.0; the numeric v is read as a Double and truncated to Int.
                        val envelope = SealedEnvelope((doc.getDouble("v") ?: 1.0).toInt(), fromUid, doc.getString("circleId") ?: "",
                            EnvelopeKind.fromWire(doc.getString("kind") ?: ""), Base64.decode(blob, Base64.NO_WRAP), doc.getDouble("ts") ?: 0.0)
                        // A document that fails to decode or open is skipped silently, and the
                        // rest of the batch is still processed.
                        val plain = EnvelopeCrypto.open(envelope, keyBytes)
                        onEnvelope(fromUid, envelope.kind, plain)
                    } catch (_: Throwable) {}
                }
            }
    }

    // ---- Join by code ----

    suspend fun submitJoinCode(rawCode: String, myName: String): String? {
        // Normalised the same way hashClaimCode normalises, so " abc " and "ABC" give the same
        // invite id.
        val code = rawCode.trim().uppercase(Locale.ROOT)
        if (!CircleLogic.isValidCodeShape(code)) return null

        val uid = BreadcrumbsBackend.signIn(appCtx, myName.trim())

        return runCatching {
            // runCatching is inline, so each return null inside its lambda leaves submitJoinCode
            // directly rather than going through getOrNull.
            if (uid == null) return null

            val hash = hashClaimCode(code)
            val doc = BreadcrumbsBackend.firestore().collection("invites").document(hash).get().await()
            if (!doc.exists() || doc.getString("status") != "pending") return null
            val exp = doc.getDouble("expiresAt") ?: 0.0
            // An invite whose expiresAt equals now already counts as expired, and a missing
            // expiresAt reads as 0.0, which is always in the past.
            if (nowSeconds() >= exp) return null

            val circleId = doc.getString("circleId") ?: return null
            val circleName = doc.getString("circleName") ?: "My Breadcrumb Circle"

            val reqRef = BreadcrumbsBackend.firestore().collection("circles").document(circleId)
                .collection("joinRequests").document()
            reqRef.set(mapOf(
                "requesterUid" to uid,
                "requesterName" to myName.trim(),
                "viaInvite" to hash,
                "status" to "pending",
                "createdAt" to nowSeconds(),
            )).await()

            // Saved so that init can re-attach the request listener after a restart.
            prefs.edit()
                .putString("pending.circleId", circleId)
                .putString("pending.circleName", circleName)
                .putString("pending.reqId", reqRef.id)
                .putString("pending.myName", myName.trim())
                .apply()
            // Clear any stale key from a previous circle so only the new one will unlock
            prefs.edit().remove("circle.key").apply()

            // The listener is attached only after both the request doc and the pending prefs are
            // written.
            requestJoin(
                circleId = circleId,
                myReqId  = reqRef.id,
                circleName = circleName,
                myName   = myName.trim(),
            )
            circleName
        }.getOrNull()
    }

    /**
     * Reacts only to accepted or declined; any other status, a missing doc or an error (null
     * snapshot) is ignored and the listener stays attached.
     */
    fun requestJoin(circleId: String, myReqId: String, circleName: String, myName: String) {
        joinRequestListener?.remove()
        joinRequestListener = BreadcrumbsBackend.firestore().collection("circles").document(circleId)
            .collection("joinRequests").document(myReqId)
            .addSnapshotListener { snap, _ ->
                when (snap?.getString("status")) {
                    "accepted" -> joinAccepted(circleId, circleName, myName)
                    "declined" -> android.util.Log.d("BC-Circle", "join request declined")
                    else       -> return@addSnapshotListener
                }
            }
    }

    /**
     * Forgets the waiting request, so init stops re-attaching requestJoin.
     */
    fun clearPendingJoin() {
        prefs.edit()
            .remove("pending.circleId").remove("pending.circleName")
            .remove("pending.reqId").remove("pending.myName")
            .apply()
    }

    /**
     * Order matters: the member doc is written first, because deliverKeyTo updates that same doc
     * and a Firestore update fails on a missing document; only then is the request marked
     * accepted, which the requester's listener reacts to.
     */
    suspend fun acceptJoinRequest(req: JoinRequest) {
        val circleId = circleState.value.circleId ?: return
        // This local value shadows the ownerUid field and is what goes into addedBy.
        val ownerUid = BreadcrumbsBackend.userId.value ?: return
        try {
            BreadcrumbsBackend.firestore().collection("circles").document(circleId).collection("members")
                .document(req.requesterUid).set(mapOf(
                    "role" to "member",
                    "addedAt" to nowSeconds(),
                    "addedBy" to ownerUid,
                )).await()
            // deliverKeyTo catches its own errors, so the request is still accepted even if
            // wrapping fails.
            deliverKeyTo(memberUid = req.requesterUid, circleId = circleId)
            BreadcrumbsBackend.firestore().collection("circles").document(circleId).collection("joinRequests")
                .document(req.requestId).update(mapOf(
                    "status" to "accepted",
                    "decidedAt" to nowSeconds(),
                )).await()
            addTransparencyEntry(
                memberName = req.requesterName,
                kindLabel = "Let in",
                summary = "You approved their request to join",
            )
        } catch (_: Throwable) {}
    }

    /**
     * Only marks the request declined; no member doc is written.
     */
    suspend fun declineJoinRequest(req: JoinRequest) {
        val circleId = circleState.value.circleId ?: return
        try {
            BreadcrumbsBackend.firestore().collection("circles").document(circleId).collection("joinRequests")
                .document(req.requestId).update(mapOf(
                    "status" to "declined",
                    "decidedAt" to nowSeconds(),
                )).await()
        } catch (_: Throwable) {}
    }

    // ---- Share a sealed envelope to all circle recipients ----

    fun publishEnvelope(payloadBytes: ByteArray, kind: EnvelopeKind, summary: String) {
        // Seals the payload with the circle key once for each recipient that
        // CircleLogic.recipients picks for this kind, logs a transparency entry per recipient, and
        // sends to recipients that have a remoteUid; recipients without one get only the local
        // records.
        val s = circleState.value
        val circleId = s.circleId
        if (circleId == null) {
            Log.w("BC-Circle", "publish($kind): no circle"); return
        }
        val circleKeyB64 = prefs.getString("circle.key", null)
        if (circleKeyB64 == null) {
            Log.w("BC-Circle", "publish($kind): no key"); return
        }
        val recipients = CircleLogic.recipients(kind, s)
        Log.d("BC-Circle", "publish($kind): ${recipients.size} recipient(s)")
        if (recipients.isEmpty()) return
        val keyBytes = Base64.decode(circleKeyB64, Base64.NO_WRAP)
        // One timestamp for the whole batch, so every recipient's envelope carries the same time.
        val now = nowSeconds()
        for (member in recipients) {
            try {
                // Falls back to the circleId as sender when no user is signed in.
                val mine = BreadcrumbsBackend.userId.value ?: circleId
                val envelope = EnvelopeCrypto.seal(
                    payloadJson = payloadBytes, kind = kind, senderUid = mine,
                    circleId = circleId, circleKey = keyBytes, now = now,
                )
                pendingEnvelopes.add(member.id to envelope)
                addTransparencyEntry(
                    memberName = member.name,
                    kindLabel = kind.wire,
                    summary = summary,
                )
                val remoteUid = member.remoteUid
                if (remoteUid != null) {
                    Log.d("BC-Circle", "publish($kind): delivering to ${remoteUid.take(8)}")
                    // Each delivery is launched and not awaited, so the loop and the save below
                    // finish before any send completes.
                    syncScope.launch { BreadcrumbsBackend.deliver(remoteUid, envelope) }
                }
            } catch (_: Exception) {}
        }
        saveCircleState()
    }

    fun showCircleNotification(title: String, body: String) {
        // Does nothing until init has set appCtx.
        if (!::appCtx.isInitialized) return
        val ctx = appCtx
        val mgr = ctx.getSystemService(android.app.Service.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists has no effect, so this can run on every call.
        mgr.createNotificationChannel(
            android.app.NotificationChannel("circle", "Circle", android.app.NotificationManager.IMPORTANCE_HIGH)
        )
        val tapIntent = android.app.PendingIntent.getActivity(
            ctx, 0,
            Intent(ctx, MainActivity::class.java),
            android.app.PendingIntent.FLAG_IMMUTABLE,
        )
        // The same title always maps to the same id, so a newer notification with that title
        // replaces the older one; the mask keeps the id within 0..65535.
        val id = ("circle" + title).hashCode() and 0xFFFF
        mgr.notify(id, androidx.core.app.NotificationCompat.Builder(ctx, "circle")
            .setSmallIcon(R.drawable.ic_buddy)
            .setContentTitle(title).setContentText(body)
            .setContentIntent(tapIntent)
            .setAutoCancel(true)
            .build())
    }

    /**
     * The merge write changes only name and leaves the circle doc's other fields as they are; the
     * startSync listener then picks up the new name.
     */
    fun pushCircleRecord(displayName: String?) {
        val circleId = circleState.value.circleId
        if (circleId == null || displayName == null) return
        syncScope.launch {
            try {
                BreadcrumbsBackend.firestore().collection("circles").document(circleId)
                    .set(mapOf("name" to displayName), SetOptions.merge()).await()
                android.util.Log.d("BC-Circle", "circle record pushed: $circleId  name=$displayName")
            } catch (e: Exception) {
                android.util.Log.w("BC-Circle", "push circle record failed: ${e.message}")
            }
        }
    }

    /**
     * Hex SHA-256 of the trimmed, upper-cased code, giving a 64-character lowercase id that serves
     * as the invite doc id, so invite documents written here hold the hash and not the code.
     */
    fun hashClaimCode(code: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(code.trim().uppercase(Locale.ROOT).toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Deep link that carries the plain claim code as a query parameter.
     */
    fun buildInviteLink(invite: CircleInvite): String =
        "breadcrumbs://join?code=${invite.claimCode}"

    // ---- Start, restore and the members callers name otherwise ----

    /** Opens the store: the saved circle, a join still waiting for an answer, and the circle sync. */
    fun init(context: Context) {
        // Order matters: prefs and file have to be set before loadCircleState and requestJoin read
        // them.
        appCtx = context.applicationContext
        prefs = appCtx.getSharedPreferences("bc", Context.MODE_PRIVATE)
        file = File(appCtx.filesDir, "circle.json")
        BreadcrumbsBackend.ensureInitialized(appCtx)
        loadCircleState()
        val pendingId = prefs.getString("pending.circleId", null)
        // A request still waiting from an earlier run gets its listener back, so an acceptance
        // that happened while the app was closed shows up in the first snapshot.
        if (pendingId != null) requestJoin(pendingId, prefs.getString("pending.reqId", "")!!,
            prefs.getString("pending.circleName", "")!!, prefs.getString("pending.myName", "")!!)
        circleState.value.circleId?.let { resumeSync(it) }
    }

    /** Attaches the roster, mailbox and join-request listeners of the circle. */
    fun resumeSync(circleId: String) {
        startSync()
    }

    /**
     * A missing or unparsable file leaves the current state unchanged; required fields are read
     * with getString and valueOf, which throw when a field is absent or unknown, while optional
     * ones fall back to defaults.
     */
    fun loadCircleState() {
        if (!file.exists()) return
        val o = runCatching { JSONObject(file.readText()) }.getOrNull() ?: return
        // Maps each object in the array under key, or returns an empty list when that key is
        // absent.
        fun <T> list(key: String, f: (JSONObject) -> T): List<T> =
            o.optJSONArray(key)?.let { a -> (0 until a.length()).map { f(a.getJSONObject(it)) } } ?: emptyList()
        // Turns a JSON null or an absent key into Kotlin null, matching how saveCircleState writes
        // nullable fields.
        fun JSONObject.str(k: String): String? = if (isNull(k)) null else optString(k)
        circleState.value = CircleState(
            circleId = o.str("circleId"),
            circleName = o.optString("circleName", CircleState().circleName),
            myName = o.optString("myName"),
            globallyPaused = o.optBoolean("globallyPaused"),
            members = list("members") { CircleMember(it.getString("id"), it.getString("name"), it.optString("publicKeyB64"),
                it.optDouble("joinedAt"), it.optBoolean("isOwner"), it.optBoolean("isLocalDemo"), it.str("remoteUid"), it.str("phone")) },
            grants = list("grants") { SharingGrant(it.getString("memberId"), SharingLevel.valueOf(it.getString("level")),
                it.optBoolean("paused"), it.optBoolean("shareHistory")) },
            invites = list("invites") { CircleInvite(it.getString("id"), it.getString("claimCode"), it.optString("circleName"),
                it.optString("inviterName"), it.optDouble("createdAt"), it.optDouble("expiresAt"), CircleInvite.Status.valueOf(it.getString("status"))) },
            blocked = list("blocked") { BlockedPerson(it.getString("id"), it.getString("name"), it.optDouble("blockedAt")) },
            log = list("log") { TransparencyEntry(it.getString("id"), it.optDouble("at"), it.optString("memberName"),
                it.optString("kindLabel"), it.optString("summary")) },
        )
    }

    /** The owner let this device in: it becomes a member of that circle and syncs (the key arrives on its member doc). */
    fun joinAccepted(circleId: String, circleName: String, myName: String) {
        // The listener is removed first, so later snapshots of the same request do not run this
        // again.
        joinRequestListener?.remove()
        clearPendingJoin()
        // Replaces only the circle id, circle name and own name; members, grants and the log stay
        // as they are.
        circleState.value = circleState.value.copy(circleId = circleId, circleName = circleName, myName = myName)
        addTransparencyEntry(circleName, "Joined", "Your request to join was accepted")
        resumeSync(circleId)
    }

    /** The `breadcrumbs://join?code=` link. */
    fun joinCircleWithCode(code: String) {
        syncScope.launch {
            // A blank own name is sent as Someone.
            val joined = submitJoinCode(code, circleState.value.myName.ifBlank { "Someone" })
            Log.d("BC-Circle", "join link: " + (joined?.let { "asked to join $it" } ?: "code refused"))
        }
    }

    /** A finished walk goes to the members who see history, as one sealed envelope. */
    fun shareWalk(crumbs: List<Crumb>, landmarks: List<LatLng>) {
        // An empty walk sends nothing.
        if (crumbs.isEmpty()) return
        // Each crumb becomes [lat, lng, timestamp] and each landmark [lat, lng]; for 3 crumbs the
        // summary reads "Shared a walk of 3 crumbs".
        val o = JSONObject()
            .put("crumbs", JSONArray().apply { crumbs.forEach { put(JSONArray().put(it.lat).put(it.lng).put(it.timestamp)) } })
            .put("landmarks", JSONArray().apply { landmarks.forEach { put(JSONArray().put(it.lat).put(it.lng)) } })
        publishEnvelope(o.toString().toByteArray(Charsets.UTF_8), EnvelopeKind.HISTORY, "Shared a walk of ${crumbs.size} crumbs")
    }

    /**
     * Second names for the same flow, scope and hash, so callers using either name share one
     * state.
     */
    val state get() = circleState
    val scope get() = syncScope
    fun inviteDocId(code: String) = hashClaimCode(code)
    /**
     * Delegates straight to reconcileMembers with the same arguments.
     */
    suspend fun syncCircle(members: ArrayList<DocumentSnapshot>, circleId: String, ownUid: String) = reconcileMembers(members, circleId, ownUid)

    var rosterListener: ListenerRegistration? = null

    /** Writes the circle and its owner, then syncs. */
    suspend fun createCircle(name: String, circleId: String) = CreateCircleCoroutine(name, circleId).invokeSuspend()

    /** A member kept on this phone only, to try the sharing controls. */
    fun addPracticeMember(name: String, phone: String) {
        // Blank names and a full circle of 10 members are refused silently.
        if (name.isBlank() || !hasRoomForMember()) return
        // Only the public part of a newly made identity is kept, and a blank phone is stored as
        // null.
        val member = CircleMember(UUID.randomUUID().toString(), name.trim(),
            Base64.encodeToString(EnvelopeCrypto.makeIdentity().publicRaw, Base64.NO_WRAP), nowSeconds(),
            isOwner = false, isLocalDemo = true, phone = phone.trim().ifEmpty { null })
        val s = circleState.value
        // Saved through addTransparencyEntry on the next line.
        circleState.value = s.copy(members = s.members + member, grants = s.grants + SharingGrant(member.id, SharingLevel.STATUS, false))
        addTransparencyEntry(member.name, "Joined", "Practice member · starts at \u201cStatus only\u201d")
    }

    /** Takes a removed member's record off the circle in the backend. */
    fun revokeRemote(remoteUid: String?) {
        // Needs a circle; when remoteUid is null, nothing is launched.
        val circleId = circleState.value.circleId ?: return
        if (remoteUid != null) syncScope.launch { CircleSyncJob(circleId, remoteUid, 0).invoke(this) }
    }

    /** Sends the current coarse status to the circle. */
    fun publishState() {
        // Counts as travelling while the trail is RECORDING or RETURNING, and as at a place
        // otherwise.
        val moving = TrailStore.state.value.phase.let { it == Phase.RECORDING || it == Phase.RETURNING }
        val status = StatusPayload(if (moving) SafetyState.TRAVELLING else SafetyState.AT_PLACE, null, null, nowSeconds())
        publishEnvelope(status.toJson(), EnvelopeKind.STATUS, "Status: ${status.state.wire}")
    }

}

/**
 * Second name for CircleStore; both names refer to the same object.
 */
typealias CircleSync = CircleStore
