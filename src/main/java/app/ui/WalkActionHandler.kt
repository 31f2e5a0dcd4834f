/*
 * Runs one of several walk, meet and safety-timer actions, picked by kind. As a plain () -> Unit,
 * an instance can be handed straight to a click handler. Each branch works on the shared
 * MeetManager, TrailStore or SafetyTimer objects, and some also start or stop WalkService around
 * trail changes. Kind 5 and any unlisted value both reset the safety timer.
 */
package app.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.sollelia.breadcrumbs.WalkService
import com.sollelia.breadcrumbs.core.ConvergeStatus
import com.sollelia.breadcrumbs.core.Phase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.math.max

class WalkActionHandler(
    val context: Context,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val state = MeetManager.sessionState
                // Takes the pending request and clears it at once. A second invocation then finds
                // null and returns before touching the session.
                val request = MeetManager.pendingRequest.value ?: return
                MeetManager.pendingRequest.value = null
                // The application context outlives the calling screen. It is assigned after
                // reset(), so the reset cannot overwrite it.
                val ctx = context.applicationContext; MeetManager.reset(); MeetManager.appContext = ctx
                state.value = MeetUi(ConvergeStatus.REQUESTED, request.sharerName)
                MeetManager.startedAt = MeetManager.nowSeconds(); MeetManager.startLocationUpdates()
                // A restore that fails ends the request as expired (teardown drops the key and id it
                // set); one cancelled by a stop or reset is left as that set it.
                MeetManager.startTicker(); MeetManager.requestJob = MeetManager.scope.launch {
                    try { SessionRestoreTask(ctx, request).restore() } catch (e: Exception) { if (e !is CancellationException) MeetManager.expire() }
                }
            }
            // Stops the service and returns the trail state to HOME. Crumbs, distance, timing,
            // steps and walk ids are cleared, and route and last fix are dropped. It then saves,
            // so the cleared trail is what persists.
            1 -> { context.stopService(Intent(context, WalkService::class.java)); TrailStore.state.value = TrailStore.state.value.copy(phase = Phase.HOME, crumbs = emptyList(), navProgress = null, distanceM = 0.0, startedAt = null, activeWalkId = null, lastWalkSavedAs = null, steps = null); TrailStore.route = null; TrailStore.routeStartM = null; TrailStore.prevFix = null; TrailStore.saveTrail() }
            // Stops the same service, but hands the trail to discardTrail instead of clearing
            // fields here.
            2 -> { context.stopService(Intent(context, WalkService::class.java)); TrailStore.discardTrail() }
            // Opens the system details page for this app, addressed by a package: URI.
            3 -> context.startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", context.packageName, null)))
            4 -> { TrailStore.startRecording(); CircleScreens.startWalkService(context) }
            5 -> SafetyTimer.reset(context)
            6 -> {
                val t = SafetyTimer.timerState.value
                // With no deadline set there is nothing to extend, so the branch returns.
                val deadline = t.deadline ?: return
                // Add 15 more minutes: extend deadline, reschedule alarm.
                val nowSec = System.currentTimeMillis() / 1000.0
                // Extends from whichever time is later. A deadline of 1000 at now 1200 gives 2100;
                // a deadline of 1500 at now 1200 gives 2400.
                val newDeadline = max(deadline, nowSec) + 15 * 60
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(SafetyTimer.NOTIFICATION_ID)
                // The shown notification is already cancelled. fired is set back to false, and the
                // new state is saved before the alarms are rescheduled.
                SafetyTimer.timerState.value = t.copy(deadline = newDeadline, fired = false)
                SafetyTimer.save()
                // When startedAt is missing, the start falls back to max(deadline, now).
                SafetyTimer.scheduleAll(context, t.startedAt ?: max(deadline, nowSec), newDeadline) // realarm at new time
            }
            else -> SafetyTimer.reset(context)
        }
    }
}
