/*
 * Packs many small callbacks into one Runnable: kind picks the action, and target must be of the
 * type that branch casts it to, or run throws ClassCastException. Kind 2 is the drain loop for
 * SequentialExecutor and shares that executor's queue, state and sequenceNumber under the queue's
 * lock. Kind 1 runs a wrapped Runnable and is what SequentialExecutor queues. Other kinds cancel a
 * handler-scheduled future, deliver a pending LiveData value, replay pointer events, close socket
 * sinks, raise a limit, or advance transport and stream state. Any kind from 29 upward falls to
 * the default branch, which expects a FetchLambda.
 */
package app.executor;

import android.os.Handler;
import android.view.MotionEvent;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;

import app.breadcrumbs.coroutines.PointerHostView;
import app.channel.ChannelRef;
import signin.MultiTypeHolder;
import app.io.ByteSink;
import app.io.DataBuffer;
import app.result.ErrorResult;
import app.rpc.CallStatus;
import app.rpc.MetadataKey;
import app.rpc.StateListener;
import app.socket.FetchLambda;
import app.socket.SocketSink;
import app.socket.SocketStreamState;
import app.state.ResettableHolder;
import app.tasks.PendingTask;
import app.trace.Tracing;
import app.trace.TracingImpl;
import app.transport.AtomicLimit;
import app.transport.BaseStreamState;
import app.transport.CallbackTask;
import app.transport.ChannelCore;
import app.transport.DeferredCall;
import app.transport.DrainTask;
import app.transport.FlowController;
import app.transport.IdleTask;
import app.transport.LimitIncrease;
import app.transport.ListenerTask;
import app.transport.MessageReader;
import app.transport.PendingItem;
import app.transport.RetryScheduler;
import app.transport.ShutdownNotifier;
import app.transport.StreamManager;
import app.transport.Subchannel;
import app.transport.SubchannelRef;
import app.transport.SubchannelShutdownTask;
import app.transport.TransportHandle;
import app.ui.AppColors;
import app.ui.DialogHost;
import app.ui.TransactionQueue;
import app.util.ParcelHelper;
import app.widget.HoverListView;
import app.widget.OverflowMenuPresenter;

import com.google.android.gms.common.api.internal.e0_2;
import com.google.android.gms.common.api.internal.o0_2;

import java.io.IOException;
import java.net.Socket;
import java.util.logging.Level;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs queued tasks one at a time until the queue is empty. The loop claims the RUNNING state
     * only once, on its first pass. If another drain already holds RUNNING it returns at once, so
     * the queue never has two drainers.
     */
    public void drainQueue() {
        boolean interrupted = false;
        boolean hasSetRunning = false;
        try {
            while (true) {
                Runnable runnable;
                SequentialExecutor sequentialExecutor = (SequentialExecutor) this.target;
                synchronized (sequentialExecutor.queue) {
                    if (!hasSetRunning) {
                        RunState currentState = sequentialExecutor.state;
                        RunState runState = RunState.RUNNING;
                        if (currentState == runState) {
                            return;
                        }
                        // Bumping sequenceNumber lets a pending execute() see that a drain has
                        // started since it queued, so it won't overwrite RUNNING or IDLE with
                        // QUEUED.
                        sequentialExecutor.sequenceNumber = sequentialExecutor.sequenceNumber + 1;
                        sequentialExecutor.state = runState;
                        hasSetRunning = true;
                    }
                    // The queue is polled under the lock and the task runs outside it. Callers can
                    // therefore enqueue while a task runs, and emptiness and the switch to IDLE
                    // happen atomically.
                    runnable = (Runnable) sequentialExecutor.queue.poll();
                    if (runnable == null) {
                        sequentialExecutor.state = RunState.IDLE;
                        return;
                    }
                }
                // Clears the interrupt flag before each task so one task's interrupt doesn't leak
                // into the next. The flag is remembered and restored in the finally block.
                interrupted |= Thread.interrupted();
                try {
                    runnable.run();
                } catch (RuntimeException exception) {
                    // A RuntimeException from one task is logged and the loop goes on; an Error
                    // escapes to case 2.
                    ParcelHelper.logError("SequentialExecutor", "Exception while executing runnable " + runnable, exception);
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object pendingValue;
        switch (this.kind) {
            case 0:
                FutureResolver resolver = (FutureResolver) this.target;
                // Only the first caller to take the pending setter acts; if
                // HandlerScheduledFuture.run already took it, this does nothing. Otherwise the
                // posted callback is removed so the callable never runs.
                if (((HandlerScheduledFuture) resolver.scheduledFuture).pending.getAndSet(null) != null) {
                    ((Handler) resolver.handler).removeCallbacks((HandlerScheduledFuture) resolver.scheduledFuture);
                    return;
                }
                return;
            case 1:
                ((Runnable) this.target).run();
                return;
            case 2:
                try {
                    drainQueue();
                    return;
                } catch (Error error) {
                    // On an Error the state is forced back to IDLE so the next execute() schedules
                    // a fresh drain instead of queuing behind a dead one.
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).state = RunState.IDLE;
                    }
                    throw error;
                }
            case 3:
                // Swaps field f for LiveData.k under lock a and passes the taken value to j
                // outside the lock.
                synchronized (((LiveData) this.target).a) {
                    pendingValue = ((LiveData) this.target).f;
                    ((LiveData) this.target).f = LiveData.k;
                }
                ((LiveData) this.target).j(pendingValue);
                return;
            case 4:
                ((PendingTask) this.target).cancel(true);
                return;
            case 5:
                ResettableHolder resettableHolder = (ResettableHolder) this.target;
                // Clears both references together, so neither a pending nor a current value
                // survives.
                resettableHolder.pending = null;
                resettableHolder.current = null;
                return;
            case 6:
                PointerHostView hostView = (PointerHostView) this.target;
                // Removes any other posts of this same runnable so only one simulated event is
                // replayed per schedule.
                hostView.removeCallbacks(this);
                MotionEvent motionEvent = hostView.lastMotionEvent;
                if (motionEvent != null) {
                    // Tool type 3 is TOOL_TYPE_MOUSE. A mouse stops replay on ACTION_UP (1) or
                    // ACTION_HOVER_EXIT (10); other tools stop only on ACTION_UP.
                    boolean isMouse = motionEvent.getToolType(0) == 3;
                    int actionMasked = motionEvent.getActionMasked();
                    if (!isMouse ? actionMasked == 1 : actionMasked == 10 || actionMasked == 1) {
                        return;
                    }
                    // Hover enter (9) and hover move (7) replay as ACTION_HOVER_MOVE (7); anything
                    // else replays as ACTION_MOVE (2). For example, a touch ACTION_DOWN replays as
                    // a move.
                    int action = actionMasked == 7 || actionMasked == 9 ? 7 : 2;
                    PointerHostView eventHostView = (PointerHostView) this.target;
                    eventHostView.sendSimulatedEvent(motionEvent, action, eventHostView.lastEventTime, false);
                    return;
                }
                return;
            case 7:
                DialogHost dialogHost = (DialogHost) this.target;
                dialogHost.dismissListener.onDismiss(dialogHost.dialog);
                return;
            case 8:
                AppColors appColors = (AppColors) this.target;
                if (appColors.state != null) {
                    appColors.requireState().getClass();
                    return;
                }
                return;
            case 9:
                ((TransactionQueue) this.target).executePending(true);
                return;
            case 10:
                ((e0_2) this.target).h();
                return;
            case 11:
                com.google.android.gms.common.api.g_2 client = ((e0_2) ((MultiTypeHolder) this.target).delegate).b;
                // The disconnect reason is built from the client's runtime class name, followed by
                // the signed-out text.
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 12:
                o0_2 apiCallback = (o0_2) this.target;
                apiCallback.g.g(new ErrorResult(4));
                return;
            case 13:
                HoverListView hoverListView = (HoverListView) this.target;
                // Dropping the resolver before drawableStateChanged makes the refreshed drawable
                // state ignore the old hover.
                hoverListView.hoverResolver = null;
                hoverListView.drawableStateChanged();
                return;
            case 14:
                ActionMenuView menuView = ((Toolbar) this.target).a;
                if (menuView != null) {
                    OverflowMenuPresenter presenter = menuView.f0;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                        return;
                    }
                    return;
                }
                // Shows the overflow menu only when both the menu view and its presenter exist;
                // otherwise it does nothing.
                return;
            case 15:
                BaseStreamState streamState = (BaseStreamState) this.target;
                try {
                    Tracing.start();
                    TracingImpl tracingImpl;
                    try {
                        tracingImpl = Tracing.IMPL;
                        tracingImpl.getClass();
                        MessageReader messageReader = streamState.reader;
                        if (!messageReader.isClosed()) {
                            // Counts one more delivery before calling deliver, and only while the
                            // reader is open.
                            messageReader.pendingDeliveries += 1;
                            messageReader.deliver();
                        }
                    } catch (Throwable failure) {
                        try {
                            Tracing.IMPL.getClass();
                        } catch (Throwable suppressed) {
                            failure.addSuppressed(suppressed);
                        }
                        throw failure;
                    }
                    tracingImpl.getClass();
                    return;
                } catch (Throwable readFailure) {
                    ((SocketStreamState) streamState).onReadFailure(readFailure);
                    return;
                }
            case 16:
                ((CallbackTask) this.target).delegate.fire();
                return;
            case 17:
                ((DeferredCall) this.target).callback.invoke();
                return;
            case 18:
                Subchannel closingSubchannel = (Subchannel) ((SubchannelRef) this.target).owner;
                TransportHandle pendingTransport = closingSubchannel.pendingTransport;
                // Both transport fields are cleared before shutdown, so the subchannel no longer
                // points at the transport being closed.
                closingSubchannel.activeTransport = null;
                closingSubchannel.pendingTransport = null;
                pendingTransport.shutdown(CallStatus.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change"));
                return;
            case 19:
                ((ChannelCore) ((ChannelRef) this.target).channel).refresh();
                return;
            case 20:
                ChannelCore channelCore = ((IdleTask) this.target).channel;
                channelCore.taskQueue.drain();
                // The drain always runs, but the timer is rescheduled only while the channel is
                // active.
                if (channelCore.active) {
                    channelCore.timer.reschedule();
                    return;
                }
                return;
            case 21:
                ShutdownNotifier shutdownNotifier = (ShutdownNotifier) this.target;
                Subchannel subchannel = shutdownNotifier.subchannel;
                CallStatus shutdownStatus = ChannelCore.SHUTDOWN_STATUS;
                // The shutdown task is handed to the subchannel's own executor rather than run on
                // this thread.
                subchannel.executor.execute(new SubchannelShutdownTask(subchannel, shutdownStatus, 0));
                return;
            case 22:
                RetryScheduler retryScheduler = (RetryScheduler) this.target;
                // The handle to the future that just fired is cleared first; the next step runs
                // only while the state is active.
                retryScheduler.pendingFuture = null;
                if (retryScheduler.state.isActive()) {
                    retryScheduler.runNext();
                    return;
                }
                return;
            case 23:
                ((StateListener) ((ListenerTask) this.target).listener).onReady();
                return;
            case 24:
                StreamManager streamManager = (StreamManager) this.target;
                // Once the manager is closed, the callback is no longer triggered.
                if (!streamManager.closed) {
                    streamManager.callback.trigger();
                    return;
                }
                return;
            case 25:
                DrainTask drainTask = (DrainTask) this.target;
                StreamManager ownerManager = (StreamManager) drainTask.owner.manager;
                PendingItem pendingItem = drainTask.item;
                MetadataKey metadataKey = StreamManager.KEY;
                ownerManager.drain(pendingItem);
                return;
            case 26:
                ((FlowController) this.target).flush();
                return;
            case 27:
                SocketSink socketSink = (SocketSink) this.target;
                FetchLambda fetchLambda = socketSink.transport;
                // Flushes any buffered bytes, closes the sink, then closes the socket. Each step
                // has its own try, so an IOException in one is reported to onException and the
                // later steps still run.
                try {
                    ByteSink sink = socketSink.sink;
                    if (sink != null) {
                        DataBuffer buffer = socketSink.buffer;
                        long size = buffer.size;
                        // An empty buffer (size 0) is not written, so no zero-length write
                        // happens.
                        if (size > 0) {
                            sink.write(size, buffer);
                        }
                    }
                } catch (IOException writeException) {
                    fetchLambda.onException(writeException);
                }
                try {
                    ByteSink closingSink = socketSink.sink;
                    if (closingSink != null) {
                        closingSink.close();
                    }
                } catch (IOException closeException) {
                    fetchLambda.onException(closeException);
                }
                try {
                    Socket socket = socketSink.socket;
                    if (socket != null) {
                        socket.close();
                        return;
                    }
                    return;
                } catch (IOException socketException) {
                    fetchLambda.onException(socketException);
                    return;
                }
            case 28:
                LimitIncrease limitIncrease = (LimitIncrease) this.target;
                long current = limitIncrease.current;
                // Doubles the limit, guarded against overflow. Current 5 gives max 10. If 2 *
                // current overflows to a negative number, max keeps current and the value is left
                // unchanged.
                long max = Math.max(2 * current, current);
                AtomicLimit atomicLimit = (AtomicLimit) limitIncrease.target;
                // compareAndSet succeeds only if no one else changed the value since current was
                // read. Racing callers therefore raise it at most once per observed value, and
                // only the winner logs.
                if (atomicLimit.value.compareAndSet(current, max)) {
                    AtomicLimit.LOGGER.log(Level.WARNING, "Increased {0} to {1}", new Object[]{atomicLimit.name, Long.valueOf(max)});
                    return;
                }
                return;
            default:
                ((FetchLambda) this.target).getClass();
                FetchLambda targetFetch = (FetchLambda) this.target;
                // Starts the task on its executor first, then lifts maxStreams to
                // Integer.MAX_VALUE and starts pending work under the lock.
                targetFetch.executor.execute(targetFetch.task);
                synchronized (((FetchLambda) this.target).lock) {
                    FetchLambda lockedFetch = (FetchLambda) this.target;
                    lockedFetch.maxStreams = Integer.MAX_VALUE;
                    lockedFetch.startPending();
                }
                ((FetchLambda) this.target).getClass();
                return;
        }
    }
}
