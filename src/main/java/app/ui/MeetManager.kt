package app.ui

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.firestore.ListenerRegistration
import com.sollelia.breadcrumbs.R
import com.sollelia.breadcrumbs.core.ConvergeTrend
import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.TimedPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

object MeetManager {

    // --- State exposed to the UI ---
    val sessionState: MutableStateFlow<MeetUi> = MutableStateFlow(MeetUi())

    // --- Pending request ---
    val pendingRequest: MutableStateFlow<ShareState?> = MutableStateFlow(null)

    // --- Timings ---
    private var lastNotifyTime: Double = 0.0
    private var lastUpdateTime: Double = 0.0

    // --- Internal state ---
    private var appContext: Context? = null
    private var tickerJob: Job? = null
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    private var lastFix: i5.c_2? = null
    private var lastDistance: Double? = null
    private var lastPoint: TimedPoint? = null
    private var sessionListener: ListenerRegistration? = null
    private var pointsListener: ListenerRegistration? = null
    private var circleKey: ByteArray? = null
    private var pendingCircleId: String? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    fun init(context: Context) {
        appContext = context.applicationContext
        val uid = BreadcrumbsBackend.userId.value ?: return
        sessionListener?.remove()
        sessionListener = BreadcrumbsBackend.firestore()
            .collection("sessions")
            .whereArrayContains("viewerUids", uid)
            .addSnapshotListener { _, _ ->
            }
    }

    // -------------------------------------------------------------------------
    // Session management
    // -------------------------------------------------------------------------

    fun startSession(
        peerName: String,
        asGiver: Boolean,
        peerKey: ByteArray? = null,
        sessionId: String? = null,
        context: Context? = null,
        myName: String = "Someone nearby",
    ) {
        // Teardown runs first so listeners, the ticker and location updates from a previous
        // session never outlive it.
        teardown()
        sessionState.value = MeetUi(state = WalkRequestState.REQUESTED, peerName = peerName, peerKey = peerKey)

        lastUpdateTime = nowSeconds()
        appContext = context?.applicationContext ?: appContext

        startLocationUpdates()

        // A known session id goes straight to joining it; the giver timeout below is skipped on
        // this path.
        if (sessionId != null) {
            appContext?.let { ctx -> scope.launchSession(ctx, sessionId, myName) }
            startTicker()
            updateNotification(forceNow = true)
            return
        }
        if (asGiver) {
            // Only the giver arms the two-minute expiry; the ticker applies the same 120 second
            // limit from lastUpdateTime.
            scope.launchTimeout()
        }

        updateNotification(forceNow = true)
        startTicker()
    }

    fun observePoints(sessionId: String) {
        pointsListener?.remove()
        pointsListener = BreadcrumbsBackend.firestore()
            .collection("sessions").document(sessionId)
            .collection("points")
            .addSnapshotListener { snapshot, _ ->
                val docs = snapshot?.documents ?: return@addSnapshotListener
                
                val allPoints = docs.mapNotNull { doc ->
                    val data = EncryptedPayload(
                        iv = doc.getString("iv") ?: return@mapNotNull null,
                        ciphertext = doc.getString("ciphertext") ?: return@mapNotNull null,
                        tag = doc.getString("tag") ?: return@mapNotNull null
                    )
                    
                    // With a session key only the strict decrypt is tried; the fallback path runs
                    // only while circleKey is still null. Any failure drops that document instead
                    // of failing the whole snapshot.
                    val plainData = if (circleKey != null) {
                        try { EnvelopeCrypto.decrypt(data, circleKey!!) } catch (e: Exception) { null }
                    } else {
                        try { EnvelopeCrypto.decryptWithFallback(data, circleKey) } catch (e: Exception) { null }
                    } ?: return@mapNotNull null
                        
                    val p = EnvelopeCrypto.decodePoint(plainData)
                    TimedPoint(
                        point = LatLng(
                            lat = p.lat, 
                            lng = p.lng,
                            accuracyM = p.accuracyM,
                            place = p.place,
                            elevationM = p.elevationM,
                            cadenceSpm = p.cadenceSpm,
                            markerIcon = p.markerIcon
                        ),
                        t = ((doc.getTimestamp("t")?.toDate()?.time ?: 0L) / 1000.0)
                    )
                }.sortedBy { it.t }

                val now = nowSeconds()
                // Points older than 35 minutes are dropped before the distance window; only the
                // last 8 minutes count toward the raw peer position, so an old fix never drives
                // distance.
                val peerSinceTeleport = allPoints.filter { it.t >= now - 35*60 }
                val peerForDistance = peerSinceTeleport.filter { it.t >= now - 8*60 }
                val peerRawDistance = peerForDistance.lastOrNull()?.point
                // The latest point of all, however old, still feeds the shown position and the
                // stale flag, so the peer stays visible after the distance window empties.
                val peerEntry = allPoints.lastOrNull()
                val peerForTrail = allPoints.filter { it.t >= now - 4*60*60 }

                val currentState = sessionState.value
                sessionState.value = currentState.copy(
                    peerTrail = peerForTrail,
                    peerRawPosition = peerRawDistance,
                    peerPosition = currentState.peerPosition ?: peerEntry,
                    peerStale = peerEntry?.let { now - it.t > 30 } ?: false
                )
            }
    }

    // Extension to simplify coroutine launch
    private fun CoroutineScope.launchSession(context: Context, sessionId: String, myName: String) {
        launch {
            try {
                val result = startMeet(sessionId, myName)
                // The key and circle id are stored before observePoints so incoming points decrypt
                // with the session key, and teardown can stop RouteTracker for this circle.
                circleKey = result.circleKey
                pendingCircleId = result.circleId
                RouteTracker.start(context, result.circleKey, result.circleId)
                sessionState.value = sessionState.value.copy(state = WalkRequestState.ACTIVE, sessionId = sessionId)
                observePoints(sessionId)
                updateNotification(forceNow = true)
            } catch (e: Exception) {
                sessionState.value = sessionState.value.copy(state = WalkRequestState.EXPIRED)
                updateNotification(forceNow = true)
            }
        }
    }

    // Extension for timeout
    private fun CoroutineScope.launchTimeout() {
        launch {
            kotlinx.coroutines.delay(2 * 60 * 1000L)
            // Expiry applies only if nothing moved the request on during the wait; an accepted or
            // cancelled session is left as is.
            if (sessionState.value.state == WalkRequestState.REQUESTED) {
                sessionState.value = sessionState.value.copy(state = WalkRequestState.EXPIRED)
                updateNotification(forceNow = true)
            }
        }
    }

    fun sendPendingRequest() {
        val req = pendingRequest.value ?: return
        // The request is cleared before the launch, so a second call cannot send it twice.
        pendingRequest.value = null

        scope.launch {
            try {
                val sessionId = createMeetSession(peerUid = req.peerUid)
                BreadcrumbsBackend.postEnvelope(
                    recipientUid = req.peerUid,
                    type = BreadcrumbEnvelope.SESSION_ACCEPT,
                    payload = mapOf(
                        "sid" to sessionId,
                        "peerName" to req.viewerName
                    ),
                    sessionId = sessionId
                )
            } catch (e: Exception) {
            }
        }
    }

    fun cancel() {
        sessionState.value = sessionState.value.copy(state = WalkRequestState.CANCELLED)
        teardown()
    }

    fun reset() {
        sessionState.value = MeetUi()
        teardown()
    }

    fun expire() {
        sessionState.value = sessionState.value.copy(state = WalkRequestState.EXPIRED)
        teardown()
    }

    /**
     * CANCELLED and EXPIRED, and any state not listed, count as inactive.
     */
    val isActive: Boolean
        get() = sessionState.value.state in listOf(
            WalkRequestState.REQUESTED,
            WalkRequestState.ACCEPTED,
            WalkRequestState.ACTIVE,
            WalkRequestState.MET
        )

    // -------------------------------------------------------------------------
    // Ticker
    // -------------------------------------------------------------------------

    private fun startTicker() {
        // Any earlier ticker is cancelled so only one loop updates state each second.
        tickerJob?.cancel()
        tickerJob = scope.launch {
            while (true) {
                delay(1000)
                val now = nowSeconds()
                val state = sessionState.value

                if (state.state == WalkRequestState.REQUESTED) {
                    val elapsed = now - lastUpdateTime
                    if (elapsed >= 120) {
                        sessionState.value = state.copy(state = WalkRequestState.EXPIRED)
                        updateNotification(forceNow = true)
                    } else {
                        // The remaining time is clamped at zero, e.g. 118.4 seconds elapsed shows
                        // 1.6 left.
                        sessionState.value = state.copy(requestTimeRemaining = maxOf(0.0, 120 - elapsed))
                        updateNotification()
                    }
                }

                if (state.state == WalkRequestState.ACTIVE) {
                    val lastPing = lastPoint?.t
                    // With no point yet recorded, peerStale stays false.
                    sessionState.value = sessionState.value.copy(peerStale = lastPing != null && now - lastPing > 30)
                    updateNotification()
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Location updates
    // -------------------------------------------------------------------------

    private fun startLocationUpdates() {
        val ctx = appContext ?: return
        // Without fine location permission no updates are requested and the session goes on
        // without a local fix.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return

        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = lm
        val listener = LocationListener { loc ->
            RouteTracker.updateLocation(LatLng(lat = loc.latitude, lng = loc.longitude), accuracyM = loc.accuracy.toDouble())
        }
        locationListener = listener

        try {
            lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { last ->
                RouteTracker.updateLocation(LatLng(lat = last.latitude, lng = last.longitude), accuracyM = last.accuracy.toDouble())
            }
            // Updates come at most once a second with no minimum distance, so even small moves
            // reach RouteTracker.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener)
        } catch (e: SecurityException) {
        }
    }

    private fun stopLocationUpdates() {
        locationListener?.let { locationManager?.removeUpdates(it) }
        locationListener = null
        locationManager = null
    }

    // -------------------------------------------------------------------------
    // Notifications
    // -------------------------------------------------------------------------

    private fun updateNotification(forceNow: Boolean = false) {
        val ctx = appContext ?: return
        val now = nowSeconds()
        // Routine updates are throttled to one every 2 seconds; forceNow bypasses this for state
        // changes.
        if (!forceNow && now - lastNotifyTime < 2) return
        lastNotifyTime = now

        val state = sessionState.value
        val peerName = state.peerName
        val distanceM = state.distanceM
        val trend = state.trend

        val body: String
        val title: String

        when (state.state) {
            WalkRequestState.REQUESTED -> {
                title = "Waiting for ${peerName}…"
                body = "They see nothing until they say yes"
            }
            WalkRequestState.MET -> {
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

        val tapIntent = PendingIntent.getActivity(
            ctx, 0,
            android.content.Intent(ctx, com.sollelia.breadcrumbs.MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(ctx, "meet")
            .setSmallIcon(R.drawable.ic_buddy)
            .setContentTitle(title)
            .setContentText(body)
            .setOngoing(state.state != WalkRequestState.MET)
            .setContentIntent(tapIntent)
            .setAutoCancel(state.state == WalkRequestState.MET)
            .build()

        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // The same id 71 is used here and in teardown, so each update replaces the one
        // notification and teardown removes it.
        manager.notify(71, notification)
    }

    // -------------------------------------------------------------------------
    // Teardown
    // -------------------------------------------------------------------------

    private fun teardown() {
        tickerJob?.cancel()
        tickerJob = null
        stopLocationUpdates()
        pointsListener?.remove()
        pointsListener = null

        // Stopping the route runs in a coroutine and its errors are ignored, so teardown itself
        // never waits on it or fails.
        pendingCircleId?.let { cid ->
            scope.launch {
                try { RouteTracker.stop(cid) } catch (e: Exception) {}
            }
        }
        pendingCircleId = null
        circleKey = null

        appContext?.let { ctx ->
            val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            manager.cancel(71)
        }

        // Peer name and state are kept; only session data is cleared so the UI can still show the
        // outcome.
        sessionState.value = sessionState.value.copy(
            peerTrail = emptyList(),
            myTrail = emptyList(),
            distanceM = null,
            peerStale = false,
            updateCount = 0,
            peerKey = null,
        )
        lastDistance = null
        lastFix = null
        lastPoint = null
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private fun nowSeconds(): Double = System.currentTimeMillis() / 1000.0
}
