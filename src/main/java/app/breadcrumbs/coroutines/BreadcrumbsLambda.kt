/*
 * Runs one suspend body chosen by caseId: some follow UI state (screen position each frame, a
 * blink cycle, a clock ticker), others write circle invites and session status to Firestore or
 * post a notification five minutes after a zone exit. The constructor fixes data and captured, and
 * each branch casts them to the types it expects. input is the argument given to invoke, and
 * branches that need a coroutine scope take it from there. The helper suspendCall calls into
 * suspend functions that take an explicit continuation, returning their value at once or
 * suspending until they resume it.
 */
package app.breadcrumbs.coroutines

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.NotificationCompat
import app.ui.BreadcrumbsBackend
import app.ui.CircleSync
import app.ui.IncomingMeet
import com.sollelia.breadcrumbs.MainActivity
import com.sollelia.breadcrumbs.R
import com.sollelia.breadcrumbs.SafetyActionReceiver
import com.sollelia.breadcrumbs.WalkService
import com.sollelia.breadcrumbs.core.CircleInvite
import com.sollelia.breadcrumbs.core.SealedEnvelope
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await

/** Calls a compiled suspend function that takes its continuation as the last argument. */
private suspend inline fun <T> suspendCall(crossinline call: (Continuation<T>) -> Any?): T =
    suspendCoroutineUninterceptedOrReturn { continuation -> call(continuation) }

/**
 * Each instance is a callable suspend function whose behaviour is fixed by caseId, so a wrong data
 * or captured type only fails with a ClassCastException when invoke reaches that branch.
 */
class BreadcrumbsLambda(
    private val data: Any?,
    private val captured: Any?,
    private val caseId: Int,
) : suspend (Any?) -> Any? {

    /**
     * Leaves data null; branch 9 reads a null data as having no previous job to cancel.
     */
    constructor(captured: Any?, caseId: Int) : this(null, captured, caseId)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(input: Any?): Any? {
        // A branch without a return never finishes normally: it collects a SharedFlow, loops
        // forever, or waits on a Nothing result, so only cancellation or an exception ends it.
        when (caseId) {
            0 -> {
                val scope = input as b3.h2_2
                val owner = captured as b3.e1_2
                // The continuation is never resumed here, so this coroutine stays suspended until
                // it is cancelled, and the registered handler runs at that point.
                suspendCancellableCoroutine<Nothing> { continuation ->
                    val holder = owner.b
                    val current = holder.a
                    current.b()
                    holder.b.set(q3.a0_2(holder, current))
                    continuation.invokeOnCancellation(a1.g1_2(5, scope, owner) as (Throwable?) -> Unit)
                }
            }
            1 -> {
                val compositionContext = data as q1.s1_2
                val view = captured as View
                // The finally block runs on normal completion and on cancellation alike.
                try {
                    suspendCall<Any?> { continuation ->
                        ya.t_2.f(compositionContext.t, q1.o1_2(2, null, 0), continuation)
                    }
                } finally {
                    // Identity check, so the tag is cleared only while the view still holds this
                    // same instance; a different context stored in the meantime is left in place.
                    if (b3.v3_2.b(view) === compositionContext) {
                        view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                    }
                }
                return Unit
            }
            2 -> {
                (data as SharedFlow<*>).collect(b3.q3_2(captured as b3.n2_2, 0))
            }
            3 -> {
                val scope = input as CoroutineScope
                // Runs once per frame until the scope is cancelled.
                while (scope.isActive) {
                    // An infinite-animation policy in the context is not supported here.
                    if (coroutineContext[b3.g2_2.a] != null) {
                        throw ClassCastException()
                    }
                    val frameClock = q1.b_2.o(coroutineContext)
                    // Waits for the next frame before measuring, so the check runs at most once
                    // per frame.
                    suspendCall<Any?> { continuation -> frameClock.t(b4.c_2.c, continuation) }
                    val layout = captured as b4.z_2
                    val location = layout.n0
                    // getLocationOnScreen overwrites the same array in place, so the old
                    // coordinates must be copied out first or the comparison would always be
                    // equal.
                    val oldX = location[0]
                    val oldY = location[1]
                    layout.V.getLocationOnScreen(location)
                    // Only a real move triggers layout.m(); for example, (10, 20) becoming (10,
                    // 25) calls it, while an unchanged (10, 20) does not.
                    if (oldX != location[0] || oldY != location[1]) {
                        layout.m()
                    }
                }
                return Unit
            }
            4 -> {
                val scope = data as u2.u_2
                suspendCall<Any?> { continuation ->
                    w0.n1_2.b(scope, d1.g_2(captured as d1.d_2, null, 0), continuation)
                }
                return Unit
            }
            5 -> {
                suspendCall<Any?> { continuation ->
                    jb.b_2.f(data as e1.f_2, captured as b3.e3_2, continuation)
                }
                return Unit
            }
            6 -> {
                val scope = data as u2.u_2
                suspendCall<Any?> { continuation ->
                    w0.c2_2.c(scope, null, h1.s_2(captured as l1.p0_2, 1), continuation, 7)
                }
                return Unit
            }
            7 -> {
                val host = data as h3.d_2
                val animation = host.f
                // The two steps below run only if this call completes; if it is cancelled, the
                // value stays unchanged and the Runnable does not run.
                suspendCall<Any?> { continuation -> animation.b(0.0f - animation.b, continuation) }
                (host.c.b as q1.d1_2).setValue(false)
                (captured as Runnable).run()
                return Unit
            }
            8 -> {
                val frameClock = q1.b_2.o(coroutineContext)
                // Waits for one frame before collecting.
                suspendCall<Any?> { continuation -> frameClock.t(a2.p_2(j1.a_2.b, 1), continuation) }
                // A null result ends this branch without collecting anything.
                val events = (data as j1.c_2).i() ?: return Unit
                (events as SharedFlow<*>).collect(b3.q3_2(captured as j1.k_2, 1))
            }
            9 -> {
                val blink = captured as j1.h_2
                val previous = data as Job?
                if (previous != null) {
                    previous.cancel(null)
                    previous.join()
                }
                try {
                    blink.c.g(1.0f)
                    // When blink.a is false the value stays at 1 and the coroutine simply waits to
                    // be cancelled.
                    if (!blink.a) {
                        awaitCancellation()
                    }
                    // The value alternates every 500 ms, giving one full 0-and-1 cycle per second.
                    while (true) {
                        delay(500L)
                        blink.c.g(0.0f)
                        delay(500L)
                        blink.c.g(1.0f)
                    }
                } catch (e: Throwable) {
                    // Any exit, including cancellation, writes 0 before the exception is rethrown.
                    blink.c.g(0.0f)
                    throw e
                }
            }
            10 -> {
                suspendCall<Nothing> { continuation ->
                    b3.u2_2.a(data as j1.l_2, captured as c2.v, continuation)
                }
            }
            11 -> {
                val owner = captured as m1.b_2
                val scope = input as CoroutineScope
                owner.Y.a().collect(l1.c0_2(2, owner, scope))
                return Unit
            }
            12 -> {
                val animatable = (data as m1.o_2).c as t0.c_2
                suspendCall<Any?> { continuation ->
                    t0.c_2.b(animatable, 0.0f, captured as t0.j_2, continuation, 12)
                }
                return Unit
            }
            13 -> {
                var uid = BreadcrumbsBackend.uid.value
                // Signs in only when no uid is cached yet.
                if (uid == null) {
                    uid = BreadcrumbsBackend.signIn(CircleSync.appCtx, CircleSync.state.value.myName)
                }
                // If sign-in also yields no uid, the branch returns quietly and nothing is
                // written.
                if (uid == null) {
                    return Unit
                }
                val invite = captured as CircleInvite
                // A failed write goes on to the caller, so it learns that the invite was not
                // stored.
                runCatching {
                    val circle = CircleSync.state
                    // The document id comes from the claim code, so writing the same code again
                    // overwrites the same document rather than adding another.
                    BreadcrumbsBackend.firestore().collection("invites")
                        .document(CircleSync.inviteDocId(invite.claimCode))
                        .set(
                            mapOf(
                                "fromUid" to uid,
                                "circleId" to (circle.value.circleId ?: ""),
                                "circleName" to circle.value.circleName,
                                "inviterName" to invite.inviterName,
                                "claimCode" to invite.claimCode,
                                "status" to "pending",
                                "createdAt" to invite.createdAt,
                                "expiresAt" to invite.expiresAt,
                            )
                        )
                        .await()
                }.getOrThrow()
                return Unit
            }
            14 -> {
                BreadcrumbsBackend.sendEnvelope(data as String, captured as SealedEnvelope)
                return Unit
            }
            15 -> {
                val now = data as q1.u0_2
                val mirror = captured as q1.u0_2
                while (true) {
                    // Stores whole seconds with the milliseconds as a fraction; for example, 12345
                    // ms becomes 12.345.
                    now.setValue(System.currentTimeMillis() / 1000.0)
                    // mirror gets the value read back from now, as a Double.
                    mirror.setValue((now.getValue() as Number).toDouble())
                    // Repeats every second until the coroutine is cancelled.
                    delay(1000L)
                }
            }
            16 -> {
                val meet = captured as IncomingMeet
                // Any failure is caught and dropped, and the branch still returns Unit.
                runCatching {
                    BreadcrumbsBackend.firestore().collection("sessions")
                        .document(meet.sessionId)
                        .g("declined")
                        .await()
                }
                return Unit
            }
            17 -> {
                val sessionId = captured as String
                // Failures are dropped here too, so the caller is not told when the status update
                // did not succeed.
                runCatching {
                    BreadcrumbsBackend.firestore().collection("sessions")
                        .document(sessionId)
                        .update(mapOf<String, Any>("status" to "cancelled"))
                        .await()
                }
                return Unit
            }
            18 -> {
                // Only a true flag starts the wait; a false one returns immediately.
                if (!((captured as q1.u0_2).getValue() as Boolean)) {
                    return Unit
                }
                // The flag is checked once, before the 1200 ms wait, and is not read again before
                // the callback runs.
                delay(1200L)
                (data as () -> Any?).invoke()
                return Unit
            }
            19 -> {
                // Waits 300000 ms, which is five minutes; cancelling during this wait means no
                // notification is posted.
                delay(300000L)
                val context: Context = data as WalkService
                val zoneName = captured as String
                val fineIntent = PendingIntent.getBroadcast(
                    context,
                    64,
                    Intent(context, SafetyActionReceiver::class.java).putExtra("action", "zone-fine"),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
                val openIntent = PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE,
                )
                // Posted on the "zones" channel; setAutoCancel removes the notification when the
                // user taps it.
                val notification = NotificationCompat.Builder(context, "zones")
                    .setSmallIcon(R.drawable.ic_buddy)
                    .setContentTitle("\ud83c\udf5e You've left " + zoneName)
                    .setContentText("Everything okay? When your Circle launches, they could be notified if you don't respond.")
                    .setContentIntent(openIntent)
                    .addAction(0, "I'm fine \ud83d\udc4d", fineIntent)
                    .setAutoCancel(true)
                    .build()
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(61, notification)
                return Unit
            }
            20 -> {
                (data as y0.i_2).a().collect(n1.u_2(captured as a2.v, 0))
                return Unit
            }
            21 -> {
                val scope = input as u2.u_2
                suspendCall<Any?> { continuation ->
                    w0.c2_2.c(scope, null, l1.t0_2(captured as () -> Any?, 2), continuation, 7)
                }
                return Unit
            }
            22 -> {
                (data as y0.j_2).a.collect(n1.u_2(captured as a2.v, 1))
                return Unit
            }
            23 -> {
                val state = captured as n1.i4_2
                val scope = input as u2.u_2
                suspendCall<Any?> { continuation ->
                    w0.c2_2.c(scope, n1.f4_2(state, null), n1.b4_2(state, 2), continuation, 3)
                }
                return Unit
            }
            24 -> {
                (data as Flow<*>).collect(q1.i2_2(captured as q1.i1_2, 1))
                return Unit
            }
            25 -> {
                suspendCall<Any?> { continuation -> (data as y0.j_2).b(captured as y0.f_2, continuation) }
                return Unit
            }
            26 -> {
                suspendCall<Any?> { continuation -> (data as y0.j_2).b(captured as y0.g_2, continuation) }
                return Unit
            }
            27 -> {
                // Starts a child job that runs beside the wait below.
                val ticker = (input as CoroutineScope).launch(
                    block = h1.g1_2(2, null) as suspend CoroutineScope.() -> Unit
                )
                try {
                    // The child job is cancelled in the finally block, whether the wait returns a
                    // result, fails, or is cancelled.
                    return suspendCall<Any?> { continuation -> (captured as xa.g_2).c(continuation) } as w0.q0_2
                } finally {
                    ticker.cancel(null)
                }
            }
            28 -> {
                val handler = captured as l5.a_2
                val scope = input as CoroutineScope
                try {
                    // Handles one event per pass and stops when the scope is no longer active.
                    while (scope.coroutineContext.isActive) {
                        val event = suspendCall<Any?> { continuation ->
                            (handler.f as xa.c_2).c(continuation)
                        } as w0.q0_2
                        // Both values are read again for each event, so every pass uses the
                        // current state.
                        val first = (handler.e as x3.c_2).w(w0.p0_2.a)
                        val second = (handler.e as x3.c_2).w(w0.p0_2.b)
                        val target = handler.b as w0.t1_2
                        suspendCall<Any?> { continuation ->
                            l5.a_2.b(handler, target, event, first, second, continuation)
                        }
                    }
                } finally {
                    // handler.g is set to null on every exit, including cancellation.
                    handler.g = null
                }
                return Unit
            }
            else -> {
                // Every caseId from 29 upward, and any negative one, ends up in this branch.
                suspendCall<Any?> { continuation ->
                    (data as w0.t1_2).e(u0.r0_2.UserInput, captured as (Any?, Any?) -> Any?, continuation)
                }
                return Unit
            }
        }
    }
}
