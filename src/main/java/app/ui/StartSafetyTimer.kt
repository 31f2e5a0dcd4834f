/*
 * Starts a safety timer when invoked. It builds a TimerUi from the chosen minutes and label, puts
 * it in SafetyTimer's shared state, then saves and schedules it. It may ask for notification
 * permission and finally calls onDone.
 */
package app.ui

import android.content.Context
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat

class StartSafetyTimer(
    private val context: Context,
    private val permissions: ActivityResultLauncher<String>,
    private val onDone: () -> Unit,
    private val durationMinutes: MutableIntState,
    private val labelState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val minutes = durationMinutes.intValue
        val label = labelState.value
        val now = System.currentTimeMillis() / 1000.0
        // Times are in seconds since the epoch, so 30 minutes adds 1800 to now.
        val endsAt = minutes * 60 + now
        val trimmed = label.trim()
        val timer = TimerUi(
            deadline = endsAt,
            fired = false,
            label = if (trimmed.isEmpty()) "Safety timer" else trimmed,
            startedAt = now,
        )
        SafetyTimer.timerState.value = timer
        SafetyTimer.save()
        SafetyTimer.scheduleAll(context, now, endsAt)
        // From Android 13 on, notifications need a runtime grant, so the request is made only when
        // they are off. The launch returns at once, so onDone runs without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            permissions.launch("android.permission.POST_NOTIFICATIONS")
        }
        onDone.invoke()
    }
}
