/*
 * Wraps several unrelated suspend bodies in one callable object. The integer kind fixed at
 * construction picks a branch of invoke, and payload is cast to the type that branch expects. Some
 * branches hand off to a nested coroutineScope, and some register the backend or collect an event
 * flow. Others loop over presence broadcasts or frames until a state check or the active flag
 * stops them. A payload of the wrong type for its kind fails at the cast with a
 * ClassCastException.
 */
package app.circle.compose

import android.util.Log
import android.widget.Magnifier
import com.sollelia.breadcrumbs.MainActivity
import com.sollelia.breadcrumbs.core.CircleState
import core.CircleStatus
import frames.FrameAdapter
import handlers.InteractionCollector
import helpers.ClearHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import nodes.ScreenModel
import overlay.DetailState
import overlay.FrameTick
import overlay.LinkHolder
import overlay.MagnifierHolder
import pending.PendingWork
import app.breadcrumbs.coroutines.BreadcrumbsLambda
import pointer.PointerHandlerHolder
import runtime.Effects
import signals.UpdateSignal
import ticks.IdleFrame
import app.ui.BreadcrumbsBackend
import app.ui.CircleSync
import app.ui.DiscoverUiState
import app.ui.MeetManager
import app.ui.PresenceSync
import kotlin.coroutines.coroutineContext

/**
 * One suspend block shared by several call sites; [kind] picks the body and [payload] is its input.
 */
class CircleCoroutine(
    private val payload: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {
    /**
     * Only kind 9 reads the scope argument, to test whether it is still active. The other branches
     * suspend through the function's own coroutineContext or through nested scopes. Every branch
     * except the last falls through to return Unit.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            0 -> {
                val status = payload as CircleStatus
                // Kind 0 waits for the nested coroutineScope block to finish before returning.
                coroutineScope(androidx.lifecycle.q_2(status, null, 1))
            }
            1 -> {
                val code = payload as String
                // The current circle state is cast without a null check, so this branch expects a
                // CircleState value to already be present.
                val myName = (CircleSync.circleState.value as CircleState).myName
                // A blank or whitespace-only stored name is replaced by the fallback, so the join
                // request never carries an empty name.
                val displayName = if (myName.isBlank()) "Someone" else myName
                val jr = CircleSync.submitJoinCode(code, displayName)
                // A null result is logged as a rejected invite, and the branch makes no retry in
                // either case.
                Log.d("BC-Circle", if (jr != null) "join request sent via link" else "link invite rejected")
            }
            2 -> {
                val state = payload as DiscoverUiState
                // Registration and MeetManager setup happen once, before the first broadcast. The
                // payload supplies only the display name used here.
                BreadcrumbsBackend.register(PresenceSync.appCtx, state.displayName)
                MeetManager.init(PresenceSync.appCtx)
                // repeat every 15 s while discoverable and not yet past visibleUntil
                while (true) {
                    // The live presence state is re-read on every pass instead of the payload, so
                    // turning discoverability off or clearing visibleUntil ends the loop at the
                    // next wake-up.
                    val ui = PresenceSync.state.value as DiscoverUiState
                    val visibleUntil = ui.visibleUntil
                    if (!ui.discoverable || visibleUntil == null) break
                    // For example, with visibleUntil 1000, a pass at 985 broadcasts, locates and
                    // sleeps. A pass at 1000 stops the broadcast and exits. The discoverable-off
                    // exit above breaks without calling stopBroadcast.
                    if (PresenceSync.nowSeconds() >= visibleUntil) {
                        PresenceSync.stopBroadcast()
                        break
                    }
                    PresenceSync.broadcastOnce()
                    PresenceSync.locateOnce()
                    delay(15000L)
                }
            }
            3 -> {
                val activity = payload as MainActivity
                // This does the same setup as kind 2 but with a fixed display name and no
                // broadcast loop.
                BreadcrumbsBackend.register(activity.applicationContext, "Android tester")
                MeetManager.init(activity.applicationContext)
            }
            4 -> {
                val model = payload as ScreenModel
                val ref = kotlin.jvm.internal.v()
                // collect keeps this branch suspended for as long as the events flow keeps
                // emitting to the collector.
                model.flow.events.collect(InteractionCollector(3, ref, model))
            }
            5 -> {
                val ds = payload as DetailState
                val first = kotlin.jvm.internal.v()
                val second = kotlin.jvm.internal.v()
                val third = kotlin.jvm.internal.v()
                // Three fresh holders are created on each invoke and passed to the collector
                // together with the detail state.
                ds.flow.events.collect(PressCollector(first, second, third, ds, 1))
            }
            6 -> {
                val a = payload as LinkHolder
                ClearHelper.clear(a, null)
            }
            7 -> {
                val holder = payload as MagnifierHolder
                // If a job handle is present, it is awaited once before the loop and again at the
                // end of every pass. The loop has no exit condition of its own.
                holder.jobHandle?.await()
                while (true) {
                    if (holder.magnifierHandle != null) {
                        Effects.frameClock(coroutineContext).awaitFrame(FrameAdapter(FrameTick.DEFAULT, 1))
                        // The handle is read again after the frame wait because it may have been
                        // cleared meanwhile, and the let then skips the update.
                        holder.magnifierHandle?.let { (it.magnifier as Magnifier).update() }
                    }
                    holder.jobHandle?.await()
                }
            }
            8 -> {
                val ph = payload as PointerHandlerHolder
                // The holder's event handler is the receiver while the holder itself is invoked.
                with(ph.eventHandler) { ph.invoke() }
            }
            9 -> {
                // One frame is awaited per pass until the scope reports it is no longer active.
                while (scope.coroutineContext.isActive) {
                    Effects.frameClock(coroutineContext).awaitFrame(IdleFrame.DEFAULT)
                }
            }
            else -> {
                // Any kind outside 0 to 9 lands here. The payload must be a PendingWork whose
                // signal is an UpdateSignal, and this branch returns the nested scope's result
                // instead of Unit.
                val signal = (payload as PendingWork).signal as UpdateSignal
                return coroutineScope(BreadcrumbsLambda(signal, null, 27))
            }
        }
        return Unit
    }
}
