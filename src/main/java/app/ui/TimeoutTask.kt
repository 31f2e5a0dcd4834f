/*
 * Runs one of five coroutine bodies chosen by caseId: an emergency countdown, an active-emergency
 * monitor, a delayed start of a simulated meet-up, the meet-up tick loop, and a body that only
 * reports whether label is positive. The first four loop or wait with delay and write their
 * results by replacing the value held in EmergencyManager.state or MeetManager.state with a
 * modified copy. Case 0 launches a case 1 task as the new countdownJob once the countdown reaches
 * zero. Case 2 sets MeetManager.walk, which case 3 advances; without it, case 3 updates no peer
 * trail.
 */
package app.ui

import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import com.sollelia.breadcrumbs.core.ConvergeStatus
import com.sollelia.breadcrumbs.core.Convergence
import com.sollelia.breadcrumbs.core.EmergencyLogic
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.TimedPoint
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// caseId selects which coroutine body this task runs
class TimeoutTask(arity: Int, completion: Continuation<*>?, @JvmField val caseId: Int) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Records whether a body has reached its first delay: 0 before, 1 after. Any other value makes
     * cases 0 to 3 throw, and case 4 instead returns whether it is above zero.
     */
    @JvmField
    var label = 0

    /**
     * Makes a fresh task with the same body for cases 0 to 3 and ignores value. Any other caseId
     * becomes case 4 with label taken from value, which must be a Number or the cast throws.
     */
    fun create(value: Any?, completion: Continuation<*>?): TimeoutTask = when (caseId) {
        0 -> TimeoutTask(2, completion, 0)
        1 -> TimeoutTask(2, completion, 1)
        2 -> TimeoutTask(2, completion, 2)
        3 -> TimeoutTask(2, completion, 3)
        else -> TimeoutTask(2, completion, 4).also { it.label = (value as Number).toInt() }
    }

    /**
     * The scope argument is not used, and neither is the result of invokeSuspend.
     */
    override suspend operator fun invoke(value: CoroutineScope) {
        invokeSuspend(Unit)
    }

    /**
     * Each looping case checks that label is 0 or 1, sets it to 1 just before delaying, and stays
     * inside its while loop. Only a return or break ends a body.
     */
    suspend fun invokeSuspend(result: Any?): Any? {
        when (caseId) {
            0 -> {
                when (label) {
                    0 -> Unit
                    1 -> Unit
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Polls every 100 ms. It returns as soon as pressedAt is cleared, so clearing it
                // ends the countdown without a phase change.
                while (true) {
                    val v = EmergencyManager.state
                    val current = v.value
                    val pressed = current.pressedAt ?: return Unit
                    val remaining = EmergencyLogic.countdownRemaining(pressed, EmergencyManager.nowSeconds())
                    // At zero the state moves to ACTIVE in one copy, which clears pressedAt and
                    // stamps activeSince, and is persisted before the start message goes out.
                    if (remaining <= 0) {
                        v.value = (
                            current.copy(
                                phase = EmergencyPhase.ACTIVE,
                                pressedAt = null,
                                remaining = 0,
                                activeSince = EmergencyManager.nowSeconds(),
                            )
                        )
                        EmergencyManager.persistState()
                        EmergencyManager.sendEnvelope("start", "Emergency started")
                        EmergencyManager.countdownJob?.cancel(null)
                        // The loop breaks straight after this launch, so this body runs no further
                        // tick once the monitor is running.
                        EmergencyManager.countdownJob =
                            EmergencyManager.scope.launch(block = TimeoutTask(2, null, 1))
                        break
                    } else if (remaining != current.remaining) {
                        v.value = current.copy(remaining = remaining)
                        EmergencyManager.persistState()
                    }
                    label = 1
                    delay(100L)
                }
                return Unit
            }
            1 -> {
                when (label) {
                    0 -> Unit
                    1 -> Unit
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Ticks once a second and stops at the first tick where the phase is no longer
                // ACTIVE.
                while (true) {
                    val v = EmergencyManager.state
                    if (v.value.phase != EmergencyPhase.ACTIVE) break
                    val ctx = EmergencyManager.appContext
                    val bm = ctx.getSystemService("batterymanager") as BatteryManager
                    // Readings of zero or below are ignored, so the state keeps the last good
                    // battery values.
                    val pct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                    if (pct > 0) {
                        // Registering with a null receiver returns the last sticky battery
                        // broadcast without subscribing. A missing intent counts as not charging.
                        val sticky = ctx.registerReceiver(
                            null,
                            IntentFilter("android.intent.action.BATTERY_CHANGED")
                        )
                        val charging = (sticky?.getIntExtra("plugged", 0) ?: 0) != 0
                        val pm = ctx.getSystemService("power") as PowerManager

                        val crossed = EmergencyLogic.batteryAlert(EmergencyManager.lastBatteryPct, pct)
                        if (crossed != null) EmergencyManager.sendEnvelope(
                            "lowBattery",
                            "Emergency: battery at $pct% (crossed $crossed%)"
                        )
                        // lastBatteryPct is updated only after batteryAlert has compared it, so each
                        // check sees the previous reading against the new one.
                        EmergencyManager.lastBatteryPct = pct
                        v.value = (
                            v.value.copy(
                                batteryPct = pct,
                                charging = charging,
                                lowPower = pm.isPowerSaveMode,
                            )
                        )
                    }
                    // When shouldPublish allows, a live status is sent built only from the fields
                    // that are present. For example, it reads "Emergency: position ±8 m · trail 12
                    // pts · battery 54%" when motionLabel is null.
                    if (EmergencyLogic.shouldPublish(EmergencyManager.lastEventAt, EmergencyManager.nowSeconds())) {
                        val s = v.value
                        val parts = ArrayList<String>()
                        s.accuracyM?.let { parts.add("position ±${it.toInt()} m") }
                        parts.add("trail ${s.trail.size} pts")
                        s.batteryPct?.let { parts.add("battery ${it.toInt()}%") }
                        s.motionLabel?.let { parts.add(it) }
                        EmergencyManager.sendEnvelope("live", "Emergency: ${parts.joinToString(" · ")}")
                    }
                    label = 1
                    delay(1000L)
                }
                return Unit
            }
            // Waits 1.6 s once. It then acts only if the meet-up is still REQUESTED, so a session
            // that was ended or changed during the wait is left alone.
            2 -> {
                when (label) {
                    0 -> {
                        Unit
                        label = 1
                        delay(1600L)
                    }
                    1 -> Unit
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val v = MeetManager.state
                if (v.value.state == ConvergeStatus.REQUESTED) {
                    v.value = v.value.copy(state = ConvergeStatus.ACTIVE)

                    // The last fix is preferred and home is the fallback. With neither, the state
                    // still becomes ACTIVE but no walk is set.
                    val myPos = TrailStore.state.value.lastFix
                        ?: TrailStore.state.value.home
                    if (myPos != null) {
                        // the simulated peer starts about 140 m north and 90 m east of here
                        val startLat = myPos.lat + 140.0 / 111320.0
                        // Metre offsets become degrees by dividing by 111320. The east offset is
                        // also divided by cos(lat), so at 60° latitude the same 90 m gives twice
                        // the longitude change it would at the equator.
                        val startLng = myPos.lng + 90.0 / (111320.0 * cos(myPos.lat * PI / 180))
                        MeetManager.walk = MeetWalk(myPos, LatLng(startLat, startLng))
                    }
                }
                return Unit
            }
            // One tick per second updates the countdown, expires the session when allowed,
            // publishes my position, moves the simulated peer, and derives distance, trend and
            // bearing.
            3 -> {
                when (label) {
                    0 -> Unit
                    1 -> Unit
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                while (true) {
                    val now = MeetManager.nowSeconds()
                    val v = MeetManager.state

                    // Time left is an hour minus elapsed seconds, truncated and floored at 0. An
                    // elapsed time of 100.5 gives 3499, and 3599.4 gives 0.
                    var s = v.value.copy(
                        timeLeftSec = maxOf(0, ((3600.0 - (now - MeetManager.startedAt)).toInt()))
                    )

                    val myPos = TrailStore.state.value.lastFix
                                    ?: TrailStore.state.value.home

                    val curStatus = s.state
                    // A request unanswered after 45 s expires. An active session expires after an
                    // hour. In both cases the updated time left is written before expire is
                    // called.
                    if (curStatus == ConvergeStatus.REQUESTED && now - MeetManager.startedAt > 45.0) {
                        v.value = s
                        MeetManager.expire()
                    } else if (MeetManager.isActive && now - MeetManager.startedAt > 3600.0) {
                        v.value = s
                        MeetManager.expire()
                    } else {
                        // simulated peer walks toward me; trails are pruned and the convergence state derived
                        if ((curStatus == ConvergeStatus.ACTIVE || curStatus == ConvergeStatus.MET) && myPos != null) {
                            // A point is appended to my trail only when shouldPublish accepts it
                            // against lastPublished, and pruneTrail trims the trail against now.
                            // Saving to the backend also needs a session id, a session key and a
                            // signed-in user.
                            if (Convergence.shouldPublish(MeetManager.lastPublished, myPos, now)) {
                                val pt = TimedPoint(myPos.lat, myPos.lng, now)
                                MeetManager.lastPublished = pt
                                s = s.copy(
                                    myTrail = Convergence.pruneTrail(s.myTrail + pt, now)
                                )
                                val sessionId = MeetManager.sessionId
                                val sessionKey = MeetManager.sessionKey
                                if (sessionId != null && sessionKey != null) {
                                    val current = BreadcrumbsBackend.userId.value
                                    if (current != null) {
                                        // SavePointJob gets its own timestamp, taken here and not
                                        // from the tick's now, and runs on MeetManager.scope so
                                        // the tick does not wait for it.
                                        val nw = MeetManager.nowSeconds()
                                        MeetManager.scope.launch {
                                            SavePointJob(
                                                myPos,
                                                nw,
                                                current,
                                                sessionId,
                                                sessionKey,
                                            ).run()
                                        }
                                    }
                                }
                            }
                            val walk = MeetManager.walk
                            if (walk != null) {
                                // The peer heads toward walk.primary, the position captured when
                                // the walk was created, not toward the current fix.
                                val bearing = Geo.bearing(walk.secondary as LatLng, walk.primary as LatLng)
                                // the peer moves 12 m per tick until it is within 6 m of the target
                                val step = 12.0
                                val rad = bearing * PI / 180.0
                                val old = walk.secondary as LatLng
                                val dLat = step * cos(rad) / 111320.0
                                val cosLat = cos(old.lat * PI / 180.0)
                                val dLng = (step * sin(rad)) / (111320.0 * cosLat)

                                // Bearing 90° gives dLat 0 and dLng = 12 / (111320 · cos lat).
                                // Inside 6 m the peer stays put, but a point is still appended
                                // each tick so its trail stays fresh.
                                if (Geo.distanceM(walk.secondary as LatLng, walk.primary as LatLng) > 6.0) {
                                    walk.secondary = LatLng(
                                        old.lat + dLat,
                                        old.lng + dLng
                                    )
                                }
                                val moved = walk.secondary as LatLng
                                s = s.copy(
                                    peerTrail = Convergence.pruneTrail(
                                        s.peerTrail + TimedPoint(
                                            moved.lat,
                                            moved.lng,
                                            now
                                        ), now
                                    )
                                )
                            }

                            val head = s.peerTrail.lastOrNull()
                            if (head == null) {
                                v.value = s
                            } else {
                                // These values are measured from my current position to the newest
                                // peer point. Relative bearing is taken with heading 0.0.
                                val dist = Convergence.distanceM(myPos, head.point)
                                val stale = Convergence.isStale(head.t, now)
                                // Trend compares this distance with the one from the previous
                                // tick, and lastDistanceM is then overwritten for the next
                                // comparison.
                                val trendV = Convergence.trend(MeetManager.lastDistanceM, dist)
                                val theta = Convergence.relativeBearing(myPos, 0.0, head.point)
                                s = s.copy(
                                    distanceM = dist,
                                    trend = trendV,
                                    relativeBearing = theta,
                                    peerStale = stale
                                )
                                MeetManager.lastDistanceM = dist
                                if (Convergence.haveMet(myPos, head.point)) {
                                    v.value = s.copy(state = ConvergeStatus.MET)
                                    // Meeting ends the tick loop held in MeetManager.tickerJob and
                                    // clears the reference.
                                    MeetManager.tickerJob?.cancel(null)
                                    MeetManager.tickerJob = null
                                    MeetManager.updateNotification(true)
                                } else {
                                    v.value = s
                                    MeetManager.updateNotification(false)
                                }
                            }
                        } else {
                            // Outside ACTIVE and MET, or with no known position, only the updated
                            // time left is written.
                            v.value = s
                        }
                    }

                    label = 1
                    delay(1000L)
                }
            }
            else -> {
                // Body for caseId 4, which only tests the label given to create. For example,
                // create(3, null) on such a task yields a task that returns true.
                Unit
                return label > 0
            }
        }
    }
}
