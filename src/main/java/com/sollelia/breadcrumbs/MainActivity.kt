package com.sollelia.breadcrumbs

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope

import com.sollelia.breadcrumbs.core.Crumb
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.Phase
import com.sollelia.breadcrumbs.core.PlaceLearning

import app.ui.BreadcrumbsBackend
import app.ui.CircleScreens
import app.ui.DiscoverStore
import app.ui.EmergencyManager
import app.ui.LocationTracker
import app.ui.MerchantPublisher
import app.ui.MeetManager
import app.ui.SafeZoneStore
import app.ui.TrailStore
import app.ui.CircleSync
import app.ui.OnboardingView

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = applicationContext
        // Trail state is restored first so the shortcut handling below sees the saved home and
        // phase.
        TrailStore.restoreState(app)
        LocationTracker.init(app)
        EmergencyManager.initialize(app)
        SafeZoneStore.init(app)
        CircleSync.init(app)
        DiscoverStore.init(app)

        // Set after CircleSync.init, so a finished walk is shared with the circle along with its
        // landmarks.
        TrailStore.onWalkFinished = { CircleSync.shareWalk(TrailStore.crumbs(), TrailStore.landmarks()) }

        CircleScreens.initTts(app)
        MeetManager.init(app)
        // Its request listener needs the uid, which the circle sync's sign-in sets a moment later.
        lifecycleScope.launch { BreadcrumbsBackend.userId.first { it != null }; MeetManager.init(app) }
        MerchantPublisher.load(app)

        // A recreated activity (rotation, restore) has handled its launch intent already.
        if (savedInstanceState == null) handleIntent(intent)

        enableEdgeToEdge()
        val prefs = getSharedPreferences(ONBOARDED_PREFS, MODE_PRIVATE)
        setContent {
            OnboardingView(
                prefs = prefs
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /** Home-screen shortcuts, the breadcrumbs:// deep links (join, place, guide) and the seed/converge extras. */
    fun handleIntent(intent: Intent?) {
        when (intent?.getStringExtra("shortcut")) {
            "start-walk" -> {
                // The walk shortcut does nothing until a home is set and no walk is in progress,
                // so a second tap cannot restart a running walk.
                if (TrailStore.state.value.home != null && TrailStore.state.value.phase == Phase.HOME) {
                    TrailStore.startRecording()
                    CircleScreens.startWalkService(this)
                }
            }
            "sos" -> EmergencyManager.startCountdown()
        }
        // Each deep-link host is checked on its own, and a blank code or id is ignored.
        intent?.data?.let { uri ->
            if (uri.scheme == "breadcrumbs" && uri.host == "join") {
                uri.getQueryParameter("code")?.takeIf { it.isNotBlank() }?.let {
                    CircleSync.joinCircleWithCode(it)
                }
            }
            if (uri.scheme == "breadcrumbs" && uri.host == "place") {
                uri.getQueryParameter("id")?.takeIf { it.isNotBlank() }?.let { placeId ->
                    lifecycleScope.launch { openSavedPlace(this@MainActivity, placeId) }
                }
            }
            if (uri.scheme == "breadcrumbs" && uri.host == "guide") {
                uri.getQueryParameter("id")?.takeIf { it.isNotBlank() }?.let { guideId ->
                    lifecycleScope.launch { openSavedGuide(this@MainActivity, guideId) }
                }
            }
        }
        // The seed and converge extras are developer hooks: any app can start this activity, so
        // only a debuggable build takes them.
        val devHooks = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // Seeds a short fake walk (three crumbs, started 11 minutes ago) and starts the return.
        if (devHooks && intent?.getStringExtra("seed") == "return") {
            // Timestamps are in seconds as a Double, matching the crumb times and startedAt.
            val now = System.currentTimeMillis() / 1000.0
            val home = LatLng(37.7883, -122.4075)
            val fake = listOf(
                Crumb("c0", 37.7883, -122.4075, now, 5.0, false),
                Crumb("c1", 37.7883, -122.4065, now, 5.0, false),
                Crumb("c2", 37.789, -122.4065, now, 5.0, false)
            )
            // The state is written directly rather than through startRecording, so the fake
            // crumbs, home and eleven-minute start (660 s) are in place before startReturning
            // reads them.
            TrailStore.state.value = TrailStore.state.value.copy(
                phase = Phase.RECORDING, home = home, crumbs = fake,
                startedAt = now - 660, steps = 1284
            )
            TrailStore.startReturning()
        }
        // Synthesizes three days of repeat visits to one spot so place learning
        // fires without needing real movement.
        if (devHooks && intent?.getStringExtra("seed") == "places") {
            // Place learning is switched on only if it is off, so the seeded samples are recorded.
            if (!SafeZoneStore.state.value.placeLearningEnabled) {
                SafeZoneStore.setPlaceLearningEnabled(true)
            }
            val spot = LatLng(37.7749, -122.4194)
            // A fixed start time keeps the seeded visits reproducible; each visit samples 0 to
            // 1200 s (20 minutes), and 86_400 s moves the next visit one day later.
            var base = 1_000_000.0
            repeat(3) { // three separate visits, a day apart
                repeat(21) { i -> // sample every 60s for 20 minutes
                    SafeZoneStore.onLocation(LatLng(spot.lat, spot.lng), base + i * 60.0)
                }
                // Moving 0.02° of latitude, about 2.2 km, ends the visit so it is counted as a
                // separate stay.
                SafeZoneStore.onLocation(LatLng(spot.lat + 0.02, spot.lng), base + 21 * 60.0) // move away
                base += 86_400.0
            }
            val s = SafeZoneStore.state.value
            Log.d("BC-Safety", "seed: ${s.learnedPlaces.size} places, ${PlaceLearning.pendingSuggestions(s.learnedPlaces).size} suggestions")
        }
        if (devHooks && intent?.getStringExtra("converge") == "listen") {
            lifecycleScope.launch { listenForConverge(this@MainActivity) }
        }
        // Starts a Find-each-other session with the peer key passed in the intent.
        if (devHooks && intent != null) {
            // A blank peer key starts nothing; missing names fall back to defaults.
            intent.getStringExtra("converge-peer")?.takeIf { it.isNotBlank() }?.let { peer ->
                val peerName = intent.getStringExtra("converge-name") ?: "Peer"
                val myName = intent.getStringExtra("converge-myname") ?: "Android phone"
                MeetManager.startSessionWithDefaults(peerName, followMode = false, peerKeyB64 = peer, context = applicationContext, myName = myName)
            }
        }
    }

    companion object {
        private const val ONBOARDED_PREFS = "bc"
    }
}
