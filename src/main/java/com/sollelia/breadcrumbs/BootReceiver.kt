package com.sollelia.breadcrumbs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.CircleScreens
import app.ui.SafeZoneStore
import app.ui.SafetyTimer
import app.ui.TrailStore
import com.sollelia.breadcrumbs.core.Phase

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            // 1. Restore the stored state
            TrailStore.restoreState(context.applicationContext)
            SafeZoneStore.init(context.applicationContext)

            // 2. Restart the walk service if a walk is active
            val currentTrail = TrailStore.state.value
            // Only these two phases restart the service. State is read only after the restore
            // calls above.
            if (currentTrail.phase == Phase.RECORDING || currentTrail.phase == Phase.RETURNING) {
                CircleScreens.startWalkService(context)
            }
            // 3. Restart the safety alarms if active
            SafetyTimer.loadState(context.applicationContext)
            val timerState = SafetyTimer.timerState.value
            timerState.deadline?.let { deadline ->
                if (!timerState.fired) {
                    // Divided by 1000.0 so now is in seconds, the same unit as deadline and
                    // startedAt.
                    val now = System.currentTimeMillis() / 1000.0
                    if (deadline <= now) {
                        // Elapsed while the phone was off, notify user immediately
                        SafetyTimer.showNotification(context, "due")
                    } else {
                        // Re-register pending alarms with OS
                        val startedAt = timerState.startedAt ?: now
                        SafetyTimer.scheduleAll(context, startedAt, deadline)
                    }
                }
            }
        }
    }
}
