package app.ui

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.runtime.mutableStateOf
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.openSavedPlace
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MerchantEntrancesTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun fix(p: LatLng) {
        // Leaves one second between fixes, so each one counts as a new reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = p.lat; longitude = p.lng; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The record button with a label typed, the walk's fixes, then the stop button. */
    private fun recordEntrance(label: String, vararg path: LatLng) {
        WalkEntranceAction(app, mutableStateOf<Any?>(label), 1).invoke()
        path.forEach(::fix)
        MerchantPublisher.finishEntrance()
    }

    @Test
    fun draftWithTwoEntrancesIsPublishedAndFetchedByIdOnASecondUser() {
        // A fresh backend folder, so the merchants collection starts empty.
        System.setProperty("breadcrumbs.backend.dir", Files.createTempDirectory("backend").toString())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        MerchantPublisher.load(app)
        // 5 and 6 set the name and the description, as the check on place below shows.
        ValueActionHandler(5)("Corner Cafe")
        ValueActionHandler(6)("Blue door")
        recordEntrance("Front door", LatLng(37.7750, -122.4190), LatLng(37.7751, -122.4190), LatLng(37.7752, -122.4191))
        recordEntrance("Garden gate", LatLng(37.7750, -122.4185), LatLng(37.7749, -122.4186))
        runBlocking { HapticPulseCoroutine(1, app, mutableStateOf<Any>(true)).invoke(this) }
        // publishedId must already be set once the call above returns.
        val id = MerchantPublisher.draft.value.publishedId!!
        val owner = BreadcrumbsBackend.userId.value!!

        // The draft file keeps the published id and both paths.
        MerchantPublisher.draft.value = MerchantDraft()
        MerchantPublisher.load(app)
        assertEquals(id, MerchantPublisher.draft.value.publishedId)
        assertEquals(listOf(3, 2), MerchantPublisher.draft.value.entrances.map { it.points.size })

        // A second user opens breadcrumbs://place?id=<id>.
        BreadcrumbsBackend.userId.value = "user-b"
        runBlocking { openSavedPlace(app, id) }
        val place = MerchantPublisher.openedPlace.value!!
        assertEquals("Corner Cafe" to "Blue door", place.name to place.description)
        assertEquals(listOf("Front door", "Garden gate"), place.entrances.map { it.label })
        // Points keep their recorded order.
        assertEquals(LatLng(37.7752, -122.4191), place.entrances[0].points.last())
        // 0.0001° of latitude is about 11.1 m, and 0.0001° of longitude at 37.78° is about 8.8 m,
        // so the second leg is √(11.1² + 8.8²) ≈ 14.2 m.
        assertEquals(25.3, place.entrances[0].distanceM, 0.5) // 11.1 m north, then 14.2 m north-west
        // The merchants document keeps the first user as owner after a second user opens it.
        assertEquals(owner, BreadcrumbsBackend.firestore().collection("merchants").document(id).get().result.getString("ownerUid"))

        // An unknown id opens nothing and names the id that was not found.
        runBlocking { openSavedPlace(app, "nope1234") }
        assertNull(MerchantPublisher.openedPlace.value)
        assertEquals("nope1234", MerchantPublisher.missingId.value)
    }
}
