/*
 * Runs one find-each-other session at a time as a process-wide singleton that holds the UI state
 * flow, the GPS listener, the Firestore listeners and the session's coroutines. appContext comes
 * from init or from a startSession context; without it, location updates and notifications are
 * skipped. startSession tears down any previous session, sets REQUESTED, feeds GPS fixes to
 * TrailStore and starts the ticker. It then launches either the session coroutine for a known peer
 * or a two-minute expiry for a giver. cancel, reset and expire set the end state and then call
 * teardown, which stops the jobs, listeners and notification.
 */
package app.ui

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.firestore.ListenerRegistration
import com.sollelia.breadcrumbs.R
import com.sollelia.breadcrumbs.core.ConvergeStatus
import com.sollelia.breadcrumbs.core.ConvergeTrend
import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.TimedPoint
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

object MeetManager {

    // --- State exposed to the UI ---
    val sessionState: MutableStateFlow<MeetUi> = MutableStateFlow(MeetUi())
    /**
     * Alias of sessionState; both names return the same flow object.
     */
    val state get() = sessionState

    // --- Pending request ---
    val pendingRequest: MutableStateFlow<IncomingMeet?> = MutableStateFlow(null)

    // --- Timings ---
    private var lastNotifyTime: Double = 0.0
    /**
     * Epoch seconds at which the current request started, set by startSession.
     */
    var startedAt: Double = 0.0

    // --- Internal state ---
    var appContext: Context? = null
    /**
     * The ticker coroutine; startTicker replaces it and teardown cancels it.
     */
    var tickerJob: Job? = null
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    private var lastFix: Location? = null
    var lastDistanceM: Double? = null
    var lastPublished: TimedPoint? = null
    private var sessionListener: ListenerRegistration? = null
    private var pointsListener: ListenerRegistration? = null
    /** The meet session's own status listener (MeetSessionCoroutine); teardown removes it. */
    var requestListener: ListenerRegistration? = null
    /** The request's coroutine (making or accepting the session, or the giver's expiry); teardown cancels it. */
    var requestJob: Job? = null
    /**
     * Neither is given a non-null value in this object; teardown nulls both, together with walk,
     * so a new session never sees the previous one's key or id.
     */
    var sessionKey: ByteArray? = null
    var sessionId: String? = null
    /**
     * Main-dispatcher scope shared by every launch here, so state writes and notification posts
     * run on the main thread; the scope itself is never cancelled, only its individual jobs.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    fun init(context: Context) {
        // The application context is kept rather than the caller's, so holding it in this
        // singleton does not pin an activity.
        appContext = context.applicationContext
        // The channel the session notification (id 71) posts on.
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
            .createNotificationChannel(android.app.NotificationChannel("meet", "Find each other", android.app.NotificationManager.IMPORTANCE_DEFAULT))
        // Without a signed-in user the channel is still created, but no session listener is
        // attached.
        val uid = BreadcrumbsBackend.userId.value ?: return
        // Any earlier listener is removed first, so repeated init calls leave just one query
        // active.
        sessionListener?.remove()
        sessionListener = BreadcrumbsBackend.firestore()
            .collection("sessions")
            .whereArrayContains("viewerUids", uid)
            .addSnapshotListener(JoinRequestListener(1))
    }

    // -------------------------------------------------------------------------
    // Session management
    // -------------------------------------------------------------------------

    fun startSession(
        peerName: String,
        asGiver: Boolean,
        myPhoto: ByteArray? = null,
        peerUid: String? = null,
        context: Context? = null,
        myName: String = "Someone nearby",
    ) {
        // Teardown runs first so the previous session's jobs, listeners and GPS updates cannot
        // write into the state set next.
        teardown()
        sessionState.value = MeetUi(state = ConvergeStatus.REQUESTED, peerName = peerName, myPhoto = myPhoto)

        startedAt = nowSeconds()
        // A null context keeps the earlier appContext, for example the one init stored.
        appContext = context?.applicationContext ?: appContext

        // This needs appContext and fine-location permission; without either it returns, and the
        // session runs without local GPS fixes.
        startLocationUpdates()

        // A known peer gets a session made for it; the giver timeout below is skipped on this path.
        if (peerUid != null) {
            // If no context is known, the session coroutine is not launched, yet the ticker below
            // still starts.
            appContext?.let { ctx -> scope.launchSession(ctx, peerUid, myName) }
            startTicker()
            updateNotification(forceNow = true)
            return
        }
        if (asGiver) {
            // Only the giver arms the two-minute expiry; the ticker (TimeoutTask case 3) ends an
            // unanswered request after 45 seconds from startedAt.
            scope.launchTimeout()
        }

        updateNotification(forceNow = true)
        startTicker()
    }

    /**
     * Replaces any earlier points listener with one on this session's points subcollection;
     * teardown removes it.
     */
    fun observePoints(sessionId: String) {
        pointsListener?.remove()
        pointsListener = BreadcrumbsBackend.firestore()
            .collection("sessions").document(sessionId)
            .collection("points")
            .addSnapshotListener(PointsObserver(sessionId, 1))
    }

    // Extension to simplify coroutine launch
    private fun CoroutineScope.launchSession(context: Context, peerUid: String, myName: String) {
        // The job is kept in requestJob so that teardown can cancel the join while it is in
        // flight.
        requestJob = launch {
            try {
                MeetSessionCoroutine(context, myName, peerUid).invoke(this)
                updateNotification(forceNow = true)
            } catch (e: Exception) {
                // A join cancelled by teardown leaves the state as the cancel or reset set it.
                if (e is CancellationException) throw e
                // Any other failure marks the session EXPIRED and refreshes the notice; GPS and
                // the listeners stay until a later teardown.
                sessionState.value = sessionState.value.copy(state = ConvergeStatus.EXPIRED)
                updateNotification(forceNow = true)
            }
        }
    }

    // Extension for timeout
    private fun CoroutineScope.launchTimeout() {
        requestJob = launch {
            // 2 * 60 * 1000 = 120000 ms, two minutes.
            kotlinx.coroutines.delay(2 * 60 * 1000L)
            // Only a request that is still waiting is expired; if the status has moved on, the
            // timer ends quietly.
            if (sessionState.value.state == ConvergeStatus.REQUESTED) {
                sessionState.value = sessionState.value.copy(state = ConvergeStatus.EXPIRED)
                updateNotification(forceNow = true)
            }
        }
    }

    /**
     * The status is written before teardown, and teardown's own copy keeps it, so the UI is left
     * showing CANCELLED.
     */
    fun cancel() {
        sessionState.value = sessionState.value.copy(state = ConvergeStatus.CANCELLED)
        teardown()
    }

    fun reset() {
        // MeetUi() returns every field to its default before teardown clears the rest.
        sessionState.value = MeetUi()
        teardown()
    }

    fun expire() {
        sessionState.value = sessionState.value.copy(state = ConvergeStatus.EXPIRED)
        teardown()
    }

    /**
     * True for REQUESTED, ACCEPTED, ACTIVE and MET; CANCELLED, EXPIRED and any other status count
     * as inactive.
     */
    val isActive: Boolean
        get() = sessionState.value.state in listOf(
            ConvergeStatus.REQUESTED,
            ConvergeStatus.ACCEPTED,
            ConvergeStatus.ACTIVE,
            ConvergeStatus.MET
        )

    // -------------------------------------------------------------------------
    // Ticker
    // -------------------------------------------------------------------------

    fun startTicker() {
        // The previous ticker is cancelled before the new one is stored, so restarting never
        // leaves two running from here.
        tickerJob?.cancel()
        tickerJob = scope.launch(block = TimeoutTask(2, null, 3))
    }

    // -------------------------------------------------------------------------
    // Location updates
    // -------------------------------------------------------------------------

    fun startLocationUpdates() {
        val ctx = appContext ?: return
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return

        // The manager and listener are kept so stopLocationUpdates can unregister exactly this
        // listener.
        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = lm
        val listener = LocationListener { loc ->
            TrailStore.updateLocation(LatLng(lat = loc.latitude, lng = loc.longitude), accuracyM = loc.accuracy.toDouble())
        }
        locationListener = listener

        try {
            // The last known GPS fix, if there is one, is pushed at once so a position shows
            // before the first update arrives.
            lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { last ->
                TrailStore.updateLocation(LatLng(lat = last.latitude, lng = last.longitude), accuracyM = last.accuracy.toDouble())
            }
            // Updates come at most once a second with no minimum distance, so even small moves
            // reach TrailStore.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener)
        } catch (e: SecurityException) {
        }
    }

    private fun stopLocationUpdates() {
        // This is safe to call when nothing is registered; both fields are nulled so a second call
        // does nothing.
        locationListener?.let { locationManager?.removeUpdates(it) }
        locationListener = null
        locationManager = null
    }

    // -------------------------------------------------------------------------
    // Notifications
    // -------------------------------------------------------------------------

    fun updateNotification(forceNow: Boolean = false) {
        // Without a context it does nothing.
        val ctx = appContext ?: return
        val now = nowSeconds()
        // Unforced calls are throttled to one per two seconds: with lastNotifyTime at 100.0, a
        // call at 101.5 is dropped and one at 102.0 posts.
        if (!forceNow && now - lastNotifyTime < 2) return
        lastNotifyTime = now

        val state = sessionState.value
        val peerName = state.peerName
        val distanceM = state.distanceM
        val trend = state.trend

        val body: String
        val title: String

        // REQUESTED and MET get fixed text; every other status shows the peer's name with the
        // distance when known, plus a hint picked in this order: stale signal, no distance yet,
        // closer, farther, otherwise hold steady.
        when (state.state) {
            ConvergeStatus.REQUESTED -> {
                title = "Waiting for ${peerName}…"
                body = "They see nothing until they say yes"
            }
            ConvergeStatus.MET -> {
                title = "You found each other!"
                body = "You're right next to each other"
            }
            else -> {
                val distStr = distanceM?.let { " · ${Geo.formatDistance(it)}" } ?: ""
                title = "Finding $peerName$distStr"
                body = when {
                    state.peerStale -> "Signal lost. Showing last seen"
                    distanceM == null -> "Locating…"
                    trend == ConvergeTrend.CLOSER -> "Getting warmer 🔥"
                    trend == ConvergeTrend.FARTHER -> "Cooling off. Turn around"
                    else -> "Hold steady"
                }
            }
        }

        // Tapping opens MainActivity; recent Android releases require the immutability flag on a
        // PendingIntent.
        val tapIntent = PendingIntent.getActivity(
            ctx, 0,
            android.content.Intent(ctx, com.sollelia.breadcrumbs.MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )

        // Posted on the "meet" channel made in init; the notice stays pinned while the session
        // runs, and only the MET notice can be swiped away or clears on tap.
        val notification = NotificationCompat.Builder(ctx, "meet")
            .setSmallIcon(R.drawable.ic_buddy)
            .setContentTitle(title)
            .setContentText(body)
            .setOngoing(state.state != ConvergeStatus.MET)
            .setContentIntent(tapIntent)
            .setAutoCancel(state.state == ConvergeStatus.MET)
            .build()

        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // Id 71 is reused, so each update replaces the previous notice, and teardown cancels by
        // the same id.
        manager.notify(71, notification)
    }

    // -------------------------------------------------------------------------
    // Teardown
    // -------------------------------------------------------------------------

    private fun teardown() {
        // The sessions listener from init is not touched here, so it stays registered across
        // sessions.
        tickerJob?.cancel()
        tickerJob = null
        // requestJob is cancelled but not nulled; the next launch overwrites it.
        requestJob?.cancel()
        stopLocationUpdates()
        pointsListener?.remove()
        pointsListener = null
        requestListener?.remove()
        requestListener = null

        sessionId = null
        sessionKey = null
        walk = null

        appContext?.let { ctx ->
            val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            manager.cancel(71)
        }

        // Only the trails, distance and staleness are cleared; status and peer name survive, so a
        // status set just before teardown stays visible.
        sessionState.value = sessionState.value.copy(
            peerTrail = emptyList(),
            myTrail = emptyList(),
            distanceM = null,
            peerStale = false,
        )
        lastDistanceM = null
        lastFix = null
        lastPublished = null
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    fun nowSeconds(): Double = System.currentTimeMillis() / 1000.0

    /** The simulated peer of a demo session (TimeoutTask case 2); null for a real peer. */
    var walk: MeetWalk? = null

    /**
     * The `converge-peer` start (MainActivity): the peer is named by its identity public key
     * (base64); its uid is the user document that published that key.
     */
    fun startSessionWithDefaults(
        peerName: String,
        followMode: Boolean = false,
        peerKeyB64: String? = null,
        context: Context? = null,
        myName: String = "Someone nearby",
    ) {
        // With no context from the caller and none stored earlier, nothing happens.
        val ctx = context?.applicationContext ?: appContext ?: return
        scope.launch {
            // Sign-in is awaited before the user lookup runs.
            BreadcrumbsBackend.signIn(ctx, myName)
            // A failed or empty lookup gives a null uid, so startSession then takes the path
            // without a known peer.
            val peerUid = peerKeyB64?.let { key ->
                runCatching {
                    BreadcrumbsBackend.firestore().collection("users").whereEqualTo("publicKey", key)
                        .get().await().documents.firstOrNull()?.id
                }.getOrNull()
            }
            // followMode is passed as asGiver, and no photo is sent.
            startSession(peerName, followMode, null, peerUid, ctx, myName)
        }
    }
}

/** The two ends of a demo session's simulated walk: [primary] is me, [secondary] the simulated peer. */
class MeetWalk(var primary: LatLng, var secondary: LatLng)
