package app.ui

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import com.sollelia.breadcrumbs.core.Geohash
import java.nio.file.Files
import java.time.Duration
import kotlin.math.cos
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NearbyPresenceTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun fix(lat: Double, lng: Double) {
        // Leaves one second between fixes, so each one counts as a new reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos() })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** One backend folder; user A goes visible through the app, user B (its own uid) runs the presence loop's pass 100 m east. */
    @Test
    fun twoVisibleUsersListEachOtherAndABlockedOneIsGone() {
        System.setProperty("breadcrumbs.backend.dir", Files.createTempDirectory("backend").toString())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        LocationTracker.init(app)
        DiscoverStore.init(app)
        // A sits at a precision-7 cell centre, B 100 m east in the next cell.
        val a = Geohash.decodeCenter(Geohash.encode(37.7749, -122.4194, 7))
        // 111,195 m per degree shrinks by cos(latitude) to about 87,900 m at 37.77°, so 100 m is
        // about 0.00114°.
        val bLng = a.lng + 100.0 / (111_195.0 * cos(Math.toRadians(a.lat)))

        fix(a.lat, a.lng)
        DiscoverStore.state.value = DiscoverStore.state.value.copy(displayName = "Ann")
        DiscoverStateAction(DiscoverStore.state.value, 1).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        // uidA can only be read after the action above has run.
        val uidA = BreadcrumbsBackend.userId.value!!
        assertTrue(DiscoverStore.state.value.discoverable)

        // User B, on another phone: its own uid, fix and name; one pass of the loop.
        BreadcrumbsBackend.userId.value = "user-b"
        fix(a.lat, bLng)
        DiscoverStore.state.value = DiscoverStore.state.value.copy(displayName = "Ben")
        // B's pass runs directly instead of waiting for its loop.
        runBlocking { DiscoverStore.broadcastOnce(); DiscoverStore.locateOnce() }
        val seenByB = DiscoverStore.state.value.nearby
        assertEquals(listOf(uidA to "Ann"), seenByB.map { it.id to it.name })
        assertEquals("~100 m away", seenByB[0].distanceLabel)

        // Back to A: its loop's next pass, 15 s later, lists B.
        BreadcrumbsBackend.userId.value = uidA
        fix(a.lat, a.lng)
        DiscoverStore.state.value = DiscoverStore.state.value.copy(displayName = "Ann")
        // 15 s lets A's presence loop run one pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        val seenByA = DiscoverStore.state.value.nearby
        assertEquals(listOf("user-b" to "Ben"), seenByA.map { it.id to it.name })
        assertEquals("~100 m away", seenByA[0].distanceLabel)

        // A blocks B from its row's menu: B leaves the list at once and stays out of the next pass.
        CircleActions(5, seenByA[0], mutableStateOf(true)).invoke()
        // B is gone from the list straight away, without waiting for a pass.
        assertEquals(emptyList<NearbyPerson>(), DiscoverStore.state.value.nearby)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals(emptyList<NearbyPerson>(), DiscoverStore.state.value.nearby)

        // A's visible time is up: its next pass takes it off the map, and B no longer lists it.
        DiscoverStore.state.value = DiscoverStore.state.value.copy(visibleUntil = DiscoverStore.nowSeconds() - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertFalse(DiscoverStore.state.value.discoverable)
        BreadcrumbsBackend.userId.value = "user-b"
        // B's locate pass no longer finds A.
        runBlocking { DiscoverStore.locateOnce() }
        assertEquals(emptyList<NearbyPerson>(), DiscoverStore.state.value.nearby)
    }
}
