package app.ui

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import com.sollelia.breadcrumbs.WalkService
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.LearnedPlace
import com.sollelia.breadcrumbs.core.PlaceLearning
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SafeZonesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val home = LatLng(37.7749, -122.4194)
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun freshStore() {
        // The store is one object per process: point it at this test's files and start it empty.
        SafeZoneStore.init(app)
        SafeZoneStore.appCtx = app
        SafeZoneStore.file = File(app.filesDir, "zones.json")
        SafeZoneStore.placesFile = File(app.filesDir, "places.json")
        SafeZoneStore.prefs = app.getSharedPreferences("bc", 0)
        SafeZoneStore.state.value = SafetyUi(emptyList(), false, false, emptyList())
        // The transition and visit trackers are cleared too, so a leave or a stay from an earlier
        // test does not carry over.
        SafeZoneStore.wasInside = null
        SafeZoneStore.visitProgress = null
        SafeZoneStore.lastNudge = null
        SafeZoneStore.recentSamples = emptyList()
    }

    /** Saves a zone as the zone editor's save button does (a circle at the map centre). */
    private fun saveZone(name: String, at: LatLng, radiusM: Double = 150.0) =
        FormSubmitAction(at, {}, mutableStateOf(emptyList()), mutableStateOf(name), mutableStateOf(null), mutableDoubleStateOf(radiusM)).invoke()

    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun leavingAZoneDuringAWalkPostsANoticeNamingItAfterAFewMinutes() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        saveZone("Home", home)
        TrailStore.restoreState(app)
        TrailStore.state.value = TrailUi()
        LocationTracker.init(app)
        TrailStore.startRecording()
        CircleScreens.startWalkService(app)
        // Robolectric does not run started services by itself: the intent startWalkService sent is
        // taken and the service is created and started here.
        Robolectric.buildService(WalkService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        var clock = System.currentTimeMillis()
        // 0 and 111 m north are inside the 150 m zone, 222 m is outside; a fix every 30 s.
        for (north in listOf(0.0, 0.001, 0.002)) {
            clock += 30_000
            // The looper is moved on by the same 30 s that the fix timestamps advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = home.lat + north; longitude = home.lng; accuracy = 5f; time = clock
                elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            })
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Right after leaving there is no notice yet; it is posted only once the five minutes
        // below have passed.
        assertNull(notifications.getNotification(61))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals("\ud83c\udf5e You've left Home", title(notifications.getNotification(61)))
    }

    @Test
    fun seededVisitsGiveOneSuggestionAndAddingItMakesItAZone() {
        SafeZoneStore.setPlaceLearningEnabled(true)
        // Three visits of 20 minutes a day apart, as the seed=places extra feeds them.
        var base = 1_000_000.0
        repeat(3) {
            // 21 fixes a minute apart make 20 minutes at home; the fix 0.02° north, about 2.2 km
            // away, closes the visit.
            repeat(21) { i -> SafeZoneStore.onLocation(home, base + i * 60.0) }
            SafeZoneStore.onLocation(LatLng(home.lat + 0.02, home.lng), base + 21 * 60.0)
            base += 86_400.0
        }
        val suggested = PlaceLearning.pendingSuggestions(SafeZoneStore.state.value.learnedPlaces).single()
        assertEquals(3, suggested.visitCount)

        // A zone saved at the suggestion's centroid marks that place ADOPTED, so it is no longer
        // pending.
        saveZone("Office", suggested.centroid)
        val s = SafeZoneStore.state.value
        assertEquals(listOf("Office"), s.zones.map { it.name })
        assertEquals(LearnedPlace.State.ADOPTED, s.learnedPlaces.single().state)
        assertTrue(SafeZoneStore.file.readText().contains("Office"))
        assertTrue(PlaceLearning.pendingSuggestions(s.learnedPlaces).isEmpty())
    }

    @Test
    fun removingAZoneRemovesItFromZonesJson() {
        saveZone("Home", home)
        saveZone("School", LatLng(37.78, -122.41))
        PendingAction(SafeZoneStore.state.value.zones.first { it.name == "Home" }, 3).invoke()
        val saved = SafeZoneStore.file.readText()
        assertFalse(saved.contains("Home"))
        assertTrue(saved.contains("School"))
    }

    @Test
    fun theBuddyNudgesWhenAWalkGoesStill() {
        SafeZoneStore.state.value = SafeZoneStore.state.value.copy(guardianEnabled = true)
        val fix = TrailStore.listener!!
        // Walking north about 1.4 m/s for three minutes, then standing still for six.
        for (t in 0..180 step 10) fix(LatLng(home.lat + t * 1.4 / 111_000, home.lng), 10_000.0 + t)
        val stop = LatLng(home.lat + 180 * 1.4 / 111_000, home.lng)
        for (t in 190..540 step 10) fix(stop, 10_000.0 + t)
        assertEquals("\ud83c\udf5e Quick check from your buddy", title(notifications.getNotification(62)))
    }
}
