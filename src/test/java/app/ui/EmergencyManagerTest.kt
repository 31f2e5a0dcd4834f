package app.ui

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import androidx.compose.runtime.mutableStateOf
import com.sollelia.breadcrumbs.SosService
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EmergencyManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Each test instance gets its own backend folder, so every mailbox count starts from zero.
     */
    private val backend = Files.createTempDirectory("backend").toFile()

    /**
     * Reads the phase from the file EmergencyManager writes, so each check covers the stored phase
     * and not only the in-memory state.
     */
    private fun savedPhase() = JSONObject(EmergencyManager.emergencyFile.readText()).getString("phase")
    /**
     * Counts the .json messages at any depth under one member's mailbox; each alert sent to that
     * member adds one.
     */
    private fun mailbox(uid: String) = File(backend, "mailbox/$uid").walk().count { it.isFile && it.name.endsWith(".json") }
    /**
     * Sleeps for real as well as idling the looper, because code that compares wall-clock time
     * only sees time pass if the real clock has moved.
     */
    private fun passTime(ms: Long) { Thread.sleep(ms); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) }

    /** A GPS fix a second after the last one (the service asks for one a second). */
    private fun gpsFix(northM: Double) {
        // Moves the looper on 1.1 s first, so each fix arrives after the one-second request
        // interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // Uses 111320 m per degree of latitude, so northM = 40 puts the fix about 0.00036°
            // north.
            latitude = 52.0 + northM / 111320.0; longitude = 4.0; accuracy = 8f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A circle saved on this phone and its roster in the backend: Ann allows emergencies only, Ben live location, Cal nothing. */
    private fun savedCircle() {
        BreadcrumbsBackend.ensureInitialized(app)
        // All three uids are in the backend roster of c1, so Cal getting nothing comes from the
        // NEVER grant and not from a missing member.
        for (id in listOf("ann", "ben", "cal")) BreadcrumbsBackend.firestore().collection("circles").document("c1")
            .collection("members").document("uid-$id").set(mapOf("joinedAt" to 0.0))
        fun member(id: String) = JSONObject().put("id", id).put("name", id).put("publicKeyB64", "").put("joinedAt", 0.0)
            .put("isOwner", false).put("remoteUid", "uid-$id")
        fun grant(id: String, level: String) = JSONObject().put("memberId", id).put("level", level)
        File(app.filesDir, "circle.json").writeText(JSONObject().put("circleId", "c1").put("circleName", "Us").put("myName", "Me")
            .put("members", JSONArray().put(member("ann")).put(member("ben")).put(member("cal")))
            .put("grants", JSONArray().put(grant("ann", "EMERGENCY_ONLY")).put(grant("ben", "LIVE")).put(grant("cal", "NEVER")))
            .toString())
        // The circle key is stored as 32 bytes in Base64 without line breaks.
        app.getSharedPreferences("bc", 0).edit()
            .putString("circle.key", Base64.encodeToString(ByteArray(32) { it.toByte() }, Base64.NO_WRAP)).commit()
    }

    @Test
    fun countdownRunsOutIntoEmergencyModeWithATrailAndHoldStandsDown() {
        // This must be set before savedCircle initializes the backend, so that the backend's data
        // goes into the temp folder.
        System.setProperty("breadcrumbs.backend.dir", backend.path)
        savedCircle()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        CircleSync.init(app)
        EmergencyManager.initialize(app)

        EmergencyManager.startCountdown()
        assertEquals(EmergencyPhase.COUNTDOWN, EmergencyManager.state.value.phase)
        assertEquals("COUNTDOWN", savedPhase())
        assertEquals(SosService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // The countdown reads the wall clock and ticks on the main looper.
        passTime(5200)
        assertEquals(EmergencyPhase.ACTIVE, EmergencyManager.state.value.phase)
        assertEquals("ACTIVE", savedPhase())
        // Ann (EMERGENCY_ONLY) and Ben (LIVE) each get one alert, and Cal (NEVER) gets none.
        assertEquals(listOf(1, 1, 0), listOf("ann", "ben", "cal").map { mailbox("uid-$it") })

        // Battery readings each second: the first sets the level, a fall past 20% alerts the same members.
        val battery = shadowOf(app.getSystemService(BatteryManager::class.java))
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 25)
        passTime(1100)
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 19)
        passTime(1100)
        assertEquals(19, EmergencyManager.state.value.batteryPct)
        // The fall from 25 to 19 crosses 20% and adds one more alert each for Ann and Ben, while
        // Cal stays at zero.
        assertEquals(listOf(2, 2, 0), listOf("ann", "ben", "cal").map { mailbox("uid-$it") })

        // The service keeps the trail: a fix 3 m on, seconds after the last, updates the position only.
        Robolectric.buildService(SosService::class.java).create().startCommand(0, 1)
        gpsFix(0.0)
        gpsFix(3.0)
        assertEquals(1, EmergencyManager.state.value.trail.size)
        assertEquals(52.0 + 3.0 / 111320.0, EmergencyManager.state.value.lastFix!!.lat, 1e-9)
        gpsFix(40.0)
        // At 40 m from the first kept point, the fix is far enough to append a second trail point.
        assertEquals(2, EmergencyManager.state.value.trail.size)

        // The stand-down control held past the hold window.
        val pressedAt = mutableStateOf<Double?>(EmergencyManager.nowSeconds())
        EmergencyManager.scope.launch { EmergencyStopJob(pressedAt).run() }
        // 2.1 s passes the hold window on both the looper and the wall clock.
        passTime(2100)
        assertEquals(EmergencyPhase.IDLE, EmergencyManager.state.value.phase)
        assertEquals("IDLE", savedPhase())
        // Standing down also stops SosService.
        assertEquals(SosService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
