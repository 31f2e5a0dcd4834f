/*
 * Holds the SOS state in one shared state flow, saves its phase and timestamps to a JSON file in
 * app storage, and keeps the emergency call number in shared preferences. initialize must run
 * first, because it sets the context and file that the other methods use. It then restores any
 * saved phase and, for a restored countdown or active phase, relaunches the timer job, also
 * restarting the foreground SosService when active. startCountdown moves idle to countdown, saves,
 * and launches the same timer, while sendEnvelope turns the current state into a JSON payload for
 * CircleSync.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.sollelia.breadcrumbs.SosService
import com.sollelia.breadcrumbs.core.EmergencyLogic
import com.sollelia.breadcrumbs.core.EnvelopeKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object EmergencyManager {
    lateinit var emergencyFile: File
    val state: MutableStateFlow<SosUi> = MutableStateFlow(SosUi())
    val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Each launch cancels the previous job before storing the new one, so this field holds only
     * the latest timer.
     */
    var countdownJob: Job? = null
    var lastBatteryPct: Int? = null
    var lastEventAt: Double? = null
    /**
     * Used as the fallback after a failed restore: every field takes its default except the
     * emergency number, so the saved call number survives the reset.
     */
    val idleState: SosUi get() = SosUi(emergencyNumber = state.value.emergencyNumber)
    fun initialize(context: Context) {
        // Repeated calls return early, so restored state and running jobs are not replaced.
        if (::emergencyFile.isInitialized) return
        appContext = context.applicationContext
        emergencyFile = File(context.filesDir, "emergency.json")
        state.value = state.value.copy(emergencyNumber =
            context.getSharedPreferences("bc", Context.MODE_PRIVATE)
                .getString("emergency.callNumber", "") ?: "")
        if (emergencyFile.exists()) {
            // An unreadable file, malformed JSON, or a phase name that valueOf does not recognise
            // throws here and drops the state to idleState; remaining is set to 0 rather than
            // restored.
            try {
                val obj = JSONObject(emergencyFile.readText())
                state.value = state.value.copy(
                    phase = EmergencyPhase.valueOf(obj.optString("phase", EmergencyPhase.IDLE.name)),
                    pressedAt = if (obj.has("pressedAt")) obj.getDouble("pressedAt") else null,
                    remaining = 0,
                    activeSince = if (obj.has("activeSince")) obj.getDouble("activeSince") else null)
            } catch (e: Exception) { state.value = idleState }
        }
        // Resume whichever phase was restored from disk
        if (state.value.phase == EmergencyPhase.ACTIVE) {
            // A restored active phase restarts the service and launches the timer with last
            // argument 1.
            appContext.startForegroundService(Intent(appContext, SosService::class.java))
            countdownJob?.cancel()
            countdownJob = scope.launch(block = TimeoutTask(2, null, 1))
        }
        // A restored countdown launches the timer with last argument 0, the same arguments
        // startCountdown passes.
        if (state.value.phase == EmergencyPhase.COUNTDOWN) {
            countdownJob?.cancel()
            countdownJob = scope.launch(block = TimeoutTask(2, null, 0))
        }
    }
    /**
     * Set only in initialize; setEmergencyNumber and startCountdown use it, so they must run after
     * initialize.
     */
    lateinit var appContext: Context

    fun setEmergencyNumber(number: String) {
        state.value = state.value.copy(emergencyNumber = number)
        appContext.getSharedPreferences("bc", Context.MODE_PRIVATE).edit().putString("emergency.callNumber", number).apply()
    }

    /**
     * Wall-clock seconds with a millisecond fraction, e.g. 1500 ms gives 1.5.
     */
    fun nowSeconds() = System.currentTimeMillis() / 1000.0

    // Writes phase and timestamps to a temp file, then renames it over the state file.
    fun persistState() {
        val s = state.value
        // Only phase and the two timestamps are stored; remaining and the location fields are not,
        // so initialize restores remaining as 0.
        val obj = JSONObject().put("phase", s.phase.name)
        s.pressedAt?.let { obj.put("pressedAt", it) }
        s.activeSince?.let { obj.put("activeSince", it) }
        val tmp = File(emergencyFile.parentFile, "emergency.json.tmp")
        tmp.writeText(obj.toString())
        tmp.renameTo(emergencyFile)
    }

    // Starts the SOS countdown from idle and keeps the foreground service running.
    fun startCountdown() {
        // Any phase other than IDLE makes this a no-op, so another press during countdown or while
        // active does nothing.
        if (state.value.phase != EmergencyPhase.IDLE) return
        state.value = state.value.copy(
            phase = EmergencyPhase.COUNTDOWN, pressedAt = nowSeconds(),
            remaining = EmergencyLogic.countdownRemaining(nowSeconds(), nowSeconds()))
        persistState()
        appContext.startForegroundService(Intent(appContext, SosService::class.java))
        countdownJob?.cancel()
        countdownJob = scope.launch(block = TimeoutTask(2, null, 0))
    }

    // Publishes an emergency envelope with the latest fix, device status and trail, logged under the given summary.
    fun sendEnvelope(kind: String, summary: String) {
        // Set before the payload is built, so it changes even if publishing throws.
        lastEventAt = nowSeconds()
        val s = state.value
        // kind is the caller's label inside the payload; the envelope itself is always tagged
        // EMERGENCY.
        val obj = JSONObject().put("kind", kind).put("at", nowSeconds())
        // Optional fields with no value in the state are left out of the payload rather than
        // written as null.
        s.lastFix?.let { obj.put("lat", it.lat).put("lng", it.lng) }
        s.accuracyM?.let { obj.put("accuracyM", it) }
        s.headingDeg?.let { obj.put("headingDeg", it) }
        s.speedMps?.let { obj.put("speedMps", it) }
        s.batteryPct?.let { obj.put("batteryPct", it) }
        s.charging?.let { obj.put("charging", it) }
        s.lowPower?.let { obj.put("lowPower", it) }
        s.motionLabel?.let { obj.put("motion", it) }
        // Trail points as [lat, lng, t]
        val trailArr = JSONArray()
        // Example: one point at lat 1.0, lng 2.0, t 30.0 gives trail [[1.0,2.0,30.0]]; an empty
        // trail gives [].
        for (tp in s.trail) trailArr.put(JSONArray().put(tp.lat).put(tp.lng).put(tp.t))
        obj.put("trail", trailArr)
        CircleSync.publishEnvelope(
            payloadBytes = obj.toString().toByteArray(Charsets.UTF_8),
            kind = EnvelopeKind.EMERGENCY, summary = summary)
    }

}
