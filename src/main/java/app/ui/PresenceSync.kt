package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.Geohash
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.io.ByteArrayOutputStream

object PresenceSync {
    lateinit var prefs: SharedPreferences
    var appContext: Context? = null

    // Presence heartbeat; cancelled by stopPresence.
    var heartbeatJob: Job? = null

    // Precision-5 geocell the presence doc was last written to.
    private var currentCell: String? = null

    val state: MutableStateFlow<DiscoverUiState> = MutableStateFlow(DiscoverUiState())
    var blockedUids: Set<String> = emptySet()
    val scope = CoroutineScope(Dispatchers.Main)

    /** Writes or refreshes this user's presence doc in the current geocell. */
    suspend fun publishPresence() {
        val uid = BreadcrumbsBackend.userId.value ?: return
        val fix = TrailStore.state.value.lastFix ?: TrailStore.state.value.home ?: return
        val s = state.value
        // Presence docs are keyed by the precision-5 cell, which is remembered so stopPresence
        // deletes from the same cell even after the user moves.
        val cell = Geohash.encode(fix.lat, fix.lng, 5)
        currentCell = cell
        runCatching {
            // Without visibleUntil, expiresAt is the write time, so fetchNearby drops the entry
            // once a second has passed.
            BreadcrumbsBackend.firestore().collection("presence").document(cell).collection("people").document(uid).set(mapOf(
                "uid" to uid, "displayName" to s.displayName, "vibe" to s.vibe,
                "emoji" to "\uD83D\uDE42", "hasPhoto" to (s.myPhoto != null),
                "cell" to Geohash.encode(fix.lat, fix.lng, 7),
                "expiresAt" to (s.visibleUntil ?: nowSeconds()),
                "beatAt" to nowSeconds())).await()
        }
    }

    /** Queries the neighbouring geocells, drops own, blocked, expired and stale entries, and publishes the rest sorted by distance. */
    suspend fun fetchNearby() {
        val me = BreadcrumbsBackend.userId.value ?: return
        val fix = TrailStore.state.value.lastFix ?: TrailStore.state.value.home ?: return
        // Own position is snapped to a precision-7 cell centre, matching how others' positions are
        // stored, so distances compare centre to centre.
        val mine = Geohash.decodeCenter(Geohash.encode(fix.lat, fix.lng, 7))
        val cells = Geohash.neighbours(Geohash.encode(fix.lat, fix.lng, 5))
        val out = mutableListOf<NearbyPerson>()
        // A failed query skips only that cell; the other cells still contribute.
        for (cell in cells) runCatching {
            val snap = BreadcrumbsBackend.firestore().collection("presence").document(cell).collection("people").get().await()
            for (d in snap.documents) {
                val uid = d.getString("uid") ?: continue
                if (uid == me || uid in blockedUids) continue
                // A missing expiresAt reads as 0 and is always treated as expired.
                if ((d.getDouble("expiresAt") ?: 0.0) < nowSeconds()) continue
                // Skip entries whose last heartbeat is older than 90 seconds.
                if (nowSeconds() - (d.getDouble("beatAt") ?: 0.0) > 90) continue
                val pCell = d.getString("cell") ?: continue
                val name = d.getString("displayName")?.takeUnless { it.isBlank() } ?: "Someone"
                val emoji = d.getString("emoji") ?: "\uD83D\uDE42"
                val dm = Geo.distanceM(mine, Geohash.decodeCenter(pCell)).toInt()
                out.add(NearbyPerson(uid, name, emoji, dm, d.getString("vibe") ?: "",
                    d.getBoolean("hasPhoto") ?: false))
            }
        }
        // The list is replaced, not merged, nearest first.
        state.value = state.value.copy(nearby = out.sortedBy { it.meters })
    }

    fun stopPresence() {
        heartbeatJob?.cancel(); heartbeatJob = null
        val uid = BreadcrumbsBackend.userId.value; val c = currentCell
        // uid and cell are captured before currentCell is cleared; the delete runs without being
        // awaited and its failure is ignored.
        if (uid != null && c != null) scope.launch { runCatching { BreadcrumbsBackend.firestore().collection("presence").document(c).collection("people").document(uid).delete().await() } }
        currentCell = null
        state.value = state.value.copy(discoverable = false, visibleUntil = null, nearby = emptyList(), myPhoto = null)
    }

    /**
     * Fractional seconds, the unit of expiresAt and beatAt.
     */
    fun nowSeconds() = System.currentTimeMillis() / 1000.0

    /** Scales the photo down to at most 512px on its longer side and stores it as a JPEG avatar in the state. */
    fun updatePhoto(bytes: ByteArray) {
        var bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return
        // A 2048x1536 photo gives scale 0.25, so 512x384; images already within 512px keep their
        // size.
        val scale = kotlin.math.min(1.0, 512.0 / maxOf(bmp.width, bmp.height))
        if (scale < 1.0) bmp = Bitmap.createScaledBitmap(bmp, (bmp.width * scale).toInt(), (bmp.height * scale).toInt(), true)
        val baos = ByteArrayOutputStream(); bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos)
        state.value = state.value.copy(myPhoto = baos.toByteArray())
    }

    // Names the callers use for the members above.
    val appCtx: Context get() = appContext!!
    var blocked: Set<String>
        get() = blockedUids
        set(v) { blockedUids = v }
    var job: Job?
        get() = heartbeatJob
        set(v) { heartbeatJob = v }
    suspend fun broadcastOnce() = publishPresence()
    suspend fun locateOnce() = fetchNearby()
    fun stopBroadcast() = stopPresence()

    /** Restores the name, vibe and blocked set saved under "discover.*". */
    fun init(context: Context) {
        appContext = context.applicationContext
        prefs = context.getSharedPreferences("bc", Context.MODE_PRIVATE)
        blockedUids = prefs.getStringSet("discover.blocked", emptySet())!!.toSet()
        state.value = state.value.copy(displayName = prefs.getString("discover.name", "")!!,
            vibe = prefs.getString("discover.vibe", "")!!)
    }

    /** Going visible is PendingAction kind 1 (two hours); going invisible ends the loop and the presence doc. */
    fun setVisible(visible: Boolean) {
        if (visible) PendingAction(state.value, 1).invoke() else { job?.cancel(); stopPresence() }
    }

    fun setPhoto(context: Context, bitmap: Bitmap) {
        val baos = ByteArrayOutputStream(); bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        updatePhoto(baos.toByteArray())
    }

    fun clearPhoto() { state.value = state.value.copy(myPhoto = null) }

    /** The presence loop: sign in, then every 15 s while visible publish this user and list the others. */
    suspend fun pushDiscover(d: DiscoverUiState) {
        BreadcrumbsBackend.register(appCtx, d.displayName)
        MeetManager.init(appCtx)
        // repeat every 15 s while discoverable and not yet past visibleUntil
        while (true) {
            // Live state is read on every pass, not the captured payload, so turning
            // discovery off or clearing visibleUntil ends the loop at the next check.
            val ui = state.value
            val visibleUntil = ui.visibleUntil
            if (!ui.discoverable || visibleUntil == null) break
            // Only the expiry exit stops the broadcast; the other exit leaves it untouched.
            if (nowSeconds() >= visibleUntil) {
                stopBroadcast()
                break
            }
            broadcastOnce()
            locateOnce()
            delay(15000L)
        }
    }
}

typealias DiscoverStore = PresenceSync
