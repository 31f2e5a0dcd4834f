package com.sollelia.breadcrumbs

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import app.ui.CircleScreens
import app.ui.LocationTracker
import app.ui.TrailStore
import app.ui.TrailUi
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.Phase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A walk through the program: home at a fix, out with WalkService recording, back along the trail, home. */
@RunWith(RobolectricTestRunner::class)
class WalkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var clock = System.currentTimeMillis()

    // 30 m north / east of home, in degrees.
    private val home = LatLng(37.7883, -122.4075)
    private val dLat = 0.00026980
    private val dLng = 0.00034140

    private fun at(north: Int, east: Int) = LatLng(home.lat + north * dLat, home.lng + east * dLng)

    private fun fix(p: LatLng) {
        clock += 5000 // a fix every 5 s, as a walker 30 m on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = p.lat; longitude = p.lng; accuracy = 5f; time = clock
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun notificationText(): String? = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(WalkService.NOTIFICATION_ID)?.extras?.getCharSequence("android.text")?.toString()

    @Test
    fun walkOutAndHomeAddsToLifetimeStats() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        TrailStore.restoreState(app)
        TrailStore.state.value = TrailUi() // a new phone: nothing set yet
        LocationTracker.init(app)
        val walksBefore = TrailStore.walkStats().size
        fix(home)
        TrailStore.setHome(TrailStore.state.value.lastFix)
        assertEquals(home, TrailStore.state.value.home)

        // Start Trail: recording, and the walk service that the app starts with it.
        TrailStore.startRecording()
        CircleScreens.startWalkService(app)
        val started = shadowOf(app).nextStartedService
        assertEquals(WalkService::class.java.name, started.component?.className)
        Robolectric.buildService(WalkService::class.java, started).create().startCommand(0, 1)

        listOf(at(1, 0), at(2, 0), at(2, 1), at(2, 2)).forEach(::fix)
        val out = TrailStore.state.value
        assertEquals(4, out.crumbs.size)
        assertEquals("Recording · 4 crumbs · 90 m", notificationText())

        // Back along the trail: progress, and the turn ahead.
        TrailStore.startReturning()
        fix(at(2, 1))
        val back = TrailStore.state.value
        assertEquals(Phase.RETURNING, back.phase)
        assertEquals(90.0, back.navProgress!!.remainingM, 3.0)
        assertNotNull(back.navProgress!!.nextStep)
        assertEquals("Returning · 90 m to home", notificationText())
        fix(at(2, 0)); fix(at(1, 0))

        // A fix at home finishes the walk into the lifetime stats and the history.
        fix(home)
        val done = TrailStore.state.value
        assertEquals(Phase.SUCCESS, done.phase)
        assertEquals(1, done.lifetimeAdventures)
        assertEquals(90.0, done.lifetimeDistanceM, 1.0)
        assertEquals(4, done.crumbsRetraced)
        assertEquals(walksBefore + 1, TrailStore.walkStats().size)
        assertEquals(90.0, TrailStore.walkStats()[0].distanceM, 1.0)
    }
}
