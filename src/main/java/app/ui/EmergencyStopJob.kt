package app.ui

import androidx.compose.runtime.MutableState
import com.sollelia.breadcrumbs.SosService
import com.sollelia.breadcrumbs.core.EmergencyLogic
import android.content.Intent
import kotlinx.coroutines.delay

// Waits out the hold; if the press was held long enough, the emergency is stood
// down and all local emergency state is cleared.
internal class EmergencyStopJob(private val pressedAt: MutableState<Double?>) {
    suspend fun run() {
        // With no recorded press there is nothing to check, so the job ends without waiting.
        val at = pressedAt.value ?: return
        // Waits past the hold window before checking; if the job is cancelled during this delay,
        // the check never runs.
        delay(2050L)
        // Read before the state is reset below, so the siren check sees the emergency state,
        // not the idle one.
        val state = EmergencyManager.state
        if (EmergencyLogic.holdComplete(at, EmergencyManager.nowSeconds())) {
            EmergencyManager.sendEnvelope("end", "Emergency stood down")
            EmergencyManager.countdownJob?.cancel()
            // Stop and release the alarm tone if it is playing.
            if (state.value.sirenOn) {
                CircleScreens.audioTrack?.let {
                    // stop() may throw if the track is not playing, but release() must still run,
                    // so its failure is swallowed.
                    try { it.stop() } catch (_: Exception) {}
                    it.release()
                }
                CircleScreens.audioTrack = null
            }
            val appCtx = EmergencyManager.appContext
            appCtx.stopService(Intent(appCtx, SosService::class.java))
            // Local state is reset only after the end envelope is sent and the service is stopped,
            // then persisted so the idle state survives a restart.
            state.value = EmergencyManager.idleState
            EmergencyManager.lastBatteryPct = null
            EmergencyManager.persistState()
        }
    }
}
