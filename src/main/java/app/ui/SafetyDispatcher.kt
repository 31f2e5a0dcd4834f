/*
 * Bundles two-argument callbacks behind one integer kind so the safety screens can pass a single
 * function object. Kind 3 handles each location fix: with the guardian on, it appends a sample to
 * SafeZoneStore's capped history, asks GuardianLogic whether to nudge, and may post a check-in
 * notification; the fix then always goes to SafeZoneStore.onLocation. The remaining kinds combine
 * a flag, count or coroutine context with a context element.
 */
package app.ui

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.sollelia.breadcrumbs.MainActivity
import com.sollelia.breadcrumbs.R
import com.sollelia.breadcrumbs.SafetyActionReceiver
import com.sollelia.breadcrumbs.core.GuardianLogic
import com.sollelia.breadcrumbs.core.GuardianSample
import com.sollelia.breadcrumbs.core.LatLng
import kotlin.coroutines.CoroutineContext

/**
 * Two-argument callbacks shared by the safety screens; [kind] selects which one runs.
 */
class SafetyDispatcher(val kind: Int) :
    (Any?, Any?) -> Any? {

    /**
     * The first argument is discarded; only kind is kept.
     */
    constructor(unused: Int, kind: Int) : this(kind)

    override operator fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
        3 -> {
            // Each location fix is recorded for the guardian, which may ask for a check-in nudge.
            val point = first as LatLng
            // now is compared with lastNudge directly, so both must come from the same clock and
            // units.
            val now = second as Double
            val ctx = SafeZoneStore.appCtx
            val s = SafeZoneStore.state.value
            // With the guardian off, no sample is kept and no nudge fires, though the fix still
            // reaches onLocation below.
            if (s.guardianEnabled) {
                SafeZoneStore.recentSamples =
                    GuardianLogic.appendCapped(
                        GuardianSample(
                            now,
                            point
                        ),
                        SafeZoneStore.recentSamples
                    )
                // cooled is true while less than 1800 has passed since the last nudge, e.g.
                // lastNudge 1000 and now 2500 gives 1500, so true; with no nudge yet it is false.
                val cooled = SafeZoneStore.lastNudge?.let { now - it < 1800 } ?: false
                if (GuardianLogic.shouldNudge(SafeZoneStore.recentSamples, now, cooled)) {
                    // Storing now here starts the cooldown that later fixes check.
                    SafeZoneStore.lastNudge = now
                    // The okay action broadcasts guardian-okay to SafetyActionReceiver;
                    // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with
                    // the same request code.
                    val okIntent = PendingIntent.getBroadcast(
                        ctx,
                        63,
                        Intent(ctx, SafetyActionReceiver::class.java).putExtra("action", "guardian-okay"),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    val tapIntent = PendingIntent.getActivity(
                        ctx,
                        0,
                        Intent(ctx, MainActivity::class.java),
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    // Posted on the zones channel; auto-cancel dismisses it on tap, and reusing
                    // one fixed notification id replaces an earlier nudge instead of stacking.
                    val builder = NotificationCompat.Builder(ctx, "zones")
                        .setSmallIcon(R.drawable.ic_buddy)
                        .setContentTitle("🍞 Quick check from your buddy")
                        .setContentText("You were walking, then went still for a while. All good?")
                        .setContentIntent(tapIntent)
                        .addAction(0, "I'm okay 👍", okIntent)
                        .setAutoCancel(true)
                    val notif = builder.build()
                    (ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                        .notify(62, notif)
                }
            }
            // Unit is returned because this branch produces no value for the caller.
            SafeZoneStore.onLocation(point, now)
            Unit
        }
        // Returns the flag unchanged; the element is only cast, so a value of the wrong type still
        // throws.
        12 -> { val flag = first as Boolean; second as CoroutineContext.Element?; flag }
        13 -> (first as CoroutineContext).plus(second as CoroutineContext.Element)
        // Kinds 13 and 14 both add the element to the context; any other kind casts first to Int
        // and returns it plus one.
        14 -> (first as CoroutineContext).plus(second as CoroutineContext.Element)
        else -> { val count = first as Int; second as CoroutineContext.Element?; count.plus(1) }
        }
    }
}
